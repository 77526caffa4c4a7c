package com.rscja.team.qcom.deviceapi;

import com.rscja.team.qcom.uhf2.FrameParser;

import java.util.Arrays;

/** Tells when received bytes hold a whole reply frame. */
public class PacketChecker {
    private static PacketChecker instance;

    public static synchronized PacketChecker getInstance() {
        if (instance == null) {
            instance = new PacketChecker();
        }
        return instance;
    }

    /** True when the first len bytes of data hold at least one whole, valid frame. */
    public boolean checkData(byte[] data, int len) {
        FrameParser parser = new FrameParser();
        parser.parseData(Arrays.copyOf(data, len));
        return !parser.getCmdList().isEmpty();
    }
}
