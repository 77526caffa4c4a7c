package com.rscja.custom.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/** Tamper-alarm tags: inventory of the EPC with the tag's tamper word. */
public interface IRFIDWithUHFUARTUAE {
    UHFTAGInfo ParseEPCAndTamperAlarm(char[] data);

    UHFTAGInfo readTagEPCAndTamperAlarm(boolean epcTest);

    boolean setEPCAndTamperAlarm();

    boolean setEPCAndTamperAlarmMode();
}
