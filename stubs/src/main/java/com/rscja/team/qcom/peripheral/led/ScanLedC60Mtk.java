package com.rscja.team.qcom.peripheral.led;

/**
 * Stand-in for the scan LED driver of the C60 on the MediaTek 6765 chipset (see LedFactory).
 */
public class ScanLedC60Mtk extends ScanLedStandIn {
    private static final ScanLedC60Mtk INSTANCE = new ScanLedC60Mtk();

    public static ScanLedC60Mtk getInstance() {
        return INSTANCE;
    }
}
