/*
 * Declares the calls for temperature-logger tags. Three of them come in two overloads, one of
 * which adds memory bank, start address and bit count to pick what it reads. checkTagState returns
 * a list of TagState values.
 */
package com.rscja.custom.interfaces;

import com.rscja.custom.UHFTemperatureTagsAPI;

import java.util.List;

/** Temperature-logger tags: their state, logging and temperature inventory. */
public interface IUHFTemperatureTagsAPI {
    List<UHFTemperatureTagsAPI.TagState> checkTagState();

    List<UHFTemperatureTagsAPI.TagState> checkTagState(int memBank, int startAddress, int countBit, String accessPassword);

    boolean initRegFile(int memBank, int startAddress, int countBit, String accessPassword);

    boolean readTagTemp(int memBank, int startAddress, int countBit, String accessPassword, float[] tagCount);

    boolean setEPCAndTemperatureMode();

    /**
     * The registered callback receives TempertureInfo records, each carrying the tag, a validity
     * flag, the temperature and a measurement count.
     */
    void setInventoryCallback(UHFTemperatureTagsAPI.IUHFInventoryTempCallback callback);

    boolean startLogging(float lowerLimit, float upperLimit, int duration, int logMemsPerStart);

    boolean startLogging(int memBank, int startAddress, int countBit, String accessPassword, float lowerLimit,
                         float upperLimit, int duration, int logMemsPerStart);

    boolean stopLogging(String accessPassword);

    boolean stopLogging(int memBank, int startAddress, int countBit, String inventoryPassword, String accessPassword);
}
