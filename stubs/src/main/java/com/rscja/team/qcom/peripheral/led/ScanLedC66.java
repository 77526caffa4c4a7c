package com.rscja.team.qcom.peripheral.led;

/**
 * Stand-in for the scan LED driver of the C66 (see LedFactory).
 */
public class ScanLedC66 extends ScanLedStandIn {
    private static final ScanLedC66 INSTANCE = new ScanLedC66();

    public static ScanLedC66 getInstance() {
        return INSTANCE;
    }
}
