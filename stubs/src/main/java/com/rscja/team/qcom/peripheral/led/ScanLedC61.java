package com.rscja.team.qcom.peripheral.led;

/**
 * Stand-in for the scan LED driver of the C61 (see LedFactory).
 */
public class ScanLedC61 extends ScanLedStandIn {
    private static final ScanLedC61 INSTANCE = new ScanLedC61();

    public static ScanLedC61 getInstance() {
        return INSTANCE;
    }
}
