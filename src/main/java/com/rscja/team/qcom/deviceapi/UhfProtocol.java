package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.uhf2.UhfCommandBuilder;

/** The protocol of the networked reader: UhfCommandBuilder's frames, one shared instance. */
public class UhfProtocol extends UhfCommandBuilder {
    private static UhfProtocol instance;

    public static synchronized UhfProtocol getInstance() {
        if (instance == null) {
            instance = new UhfProtocol();
        }
        return instance;
    }

    /** The version query, 0xA1 with sub-code 0x25; the reply is read by parseGetVersion. */
    public byte[] getVersionSendData() {
        return buildSendData(0xA1, new byte[] {0x25});
    }

    /** The tag in one whole 0x83 frame; null for any other or broken frame. */
    public UHFTAGInfo parseTagData(byte[] frame) {
        return parseTagInfo(parseReceiveData(0x83, frame));
    }
}
