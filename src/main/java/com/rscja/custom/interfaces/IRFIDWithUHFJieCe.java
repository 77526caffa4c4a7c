/*
 * Declares the calls for temperature-sensor tags: two inventory starts that take the same two
 * ints, two calls that each return one TempTagInfo, five reads that return text and one write. The
 * reads and the write each address the tag by password, memory bank and offset.
 */
package com.rscja.custom.interfaces;

import com.rscja.custom.temperature.TempTagInfo;

/** Temperature-sensor tags: their inventory, their calibration and sensor values. */
public interface IRFIDWithUHFJieCe {
    boolean inventoryTempTag(int temputer, int interval);

    boolean inventoryTempTag_OnChipRSSI_TempeCode(int temputer, int interval);

    String readCalibrationData(String pwd, int membank, int offset);

    String readOnChipRSSI(String pwd, int membank, int offset);

    String readOnChipRSSIAndTempCode(String pwd, int membank, int offset);

    String readSensorCode(String pwd, int membank, int offset);

    String readTempertureCode(String pwd, int membank, int offset);

    /**
     * The TempTagInfo result carries the EPC, calibration data, sensor code, on-chip RSSI,
     * temperature code and temperature as text, plus an int RSSI.
     */
    TempTagInfo uhfGetTempTagReceived();

    TempTagInfo uhfGetTempTagReceived_OnChipRSSI_TempeCode();

    boolean writeCalibrationData(String pwd, int membank, int offset, String newPwd);
}
