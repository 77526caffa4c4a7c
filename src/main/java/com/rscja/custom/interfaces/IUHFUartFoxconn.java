/*
 * Two overloads write a block of a tag's screen: one picks the tag by EPC, the other also by
 * memory bank, address, bit count and password.
 */
package com.rscja.custom.interfaces;

/** Writes a block of a tag's screen. */
public interface IUHFUartFoxconn {
    boolean writeScreenBlockData(String epc, int screenNumber, int startWordAddress, String writeData);

    boolean writeScreenBlockData(String epc, int memBank, int startAddress, int countBit, String accessPassword,
                                 int screenNumber, int startWordAddress, String writeData);
}
