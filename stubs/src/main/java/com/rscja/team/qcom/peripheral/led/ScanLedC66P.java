package com.rscja.team.qcom.peripheral.led;

/**
 * Stand-in for the scan LED driver of the C66P and the C61P (see LedFactory).
 */
public class ScanLedC66P extends ScanLedStandIn {
    private static final ScanLedC66P INSTANCE = new ScanLedC66P();

    public static ScanLedC66P getInstance() {
        return INSTANCE;
    }
}
