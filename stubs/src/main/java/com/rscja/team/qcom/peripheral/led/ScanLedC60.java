package com.rscja.team.qcom.peripheral.led;

/**
 * Stand-in for the scan LED driver of the C60 (both Qualcomm chipsets) (see LedFactory).
 */
public class ScanLedC60 extends ScanLedStandIn {
    private static final ScanLedC60 INSTANCE = new ScanLedC60();

    public static ScanLedC60 getInstance() {
        return INSTANCE;
    }
}
