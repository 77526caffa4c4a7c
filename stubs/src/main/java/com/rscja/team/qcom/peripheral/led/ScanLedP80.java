package com.rscja.team.qcom.peripheral.led;

/**
 * Stand-in for the scan LED driver of the P80 (see LedFactory).
 */
public class ScanLedP80 extends ScanLedStandIn {
    private static final ScanLedP80 INSTANCE = new ScanLedP80();

    public static ScanLedP80 getInstance() {
        return INSTANCE;
    }
}
