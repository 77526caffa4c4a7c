package com.rscja.scanner.utility;

import android.os.Build;

import com.rscja.scanner.IScanner;
import com.rscja.team.qcom.scanner.BarcodeRfidScanner;
import com.rscja.team.qcom.scanner.ScannerImpl;

/** Hands out the scanner service's facade for this device. */
public class ScannerUtility {
    /**
     * From Android 8.0 implicit broadcasts no longer reach manifest receivers, so the facade that
     * addresses the service's package; before it, the one that broadcasts implicitly.
     */
    public static IScanner getScannerInerface() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ScannerImpl.getInstance();
        }
        return BarcodeRfidScanner.getInstance();
    }
}
