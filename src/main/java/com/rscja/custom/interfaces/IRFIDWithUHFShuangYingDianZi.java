package com.rscja.custom.interfaces;

/** Inventory that reads EPC-area and reserved-area words with each tag. */
public interface IRFIDWithUHFShuangYingDianZi {
    boolean setEPCAndTidReservedModeEx(int epcWordPtr, int epcWordCnt, int reservedWordPtr, int reservedWordCnt);

    boolean setEPCAndTidReservedModeEx(String accessPwd, int epcWordPtr, int epcWordCnt, int reservedWordPtr,
                                       int reservedWordCnt);
}
