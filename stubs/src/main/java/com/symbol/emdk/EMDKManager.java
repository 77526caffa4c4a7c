/*
 * Stand-in for the EMDK's manager (com.symbol.emdk: the scanner SDK of the handheld's maker, not on Maven
 * Central). getEMDKManager answers at once and opens the manager later on the main looper, through the
 * listener's onOpened, as the EMDK service does. Its one feature, BARCODE, is the device's scanners.
 */
package com.symbol.emdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symbol.emdk.barcode.BarcodeManager;

public class EMDKManager {
    public enum FEATURE_TYPE { BARCODE }

    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    private final BarcodeManager barcodeManager = new BarcodeManager();

    private EMDKManager() {
    }

    public static EMDKResults getEMDKManager(Context context, final EMDKListener listener) {
        if (context == null || listener == null) return new EMDKResults(EMDKResults.STATUS_CODE.FAILURE);
        final EMDKManager manager = new EMDKManager();
        new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(manager));
        return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS);
    }

    public Object getInstance(FEATURE_TYPE type) {
        return barcodeManager;
    }

    /** Releases the feature: its scanners are disabled. */
    public void release(FEATURE_TYPE type) {
        barcodeManager.release();
    }

    /** Releases every feature and the manager's connection to the EMDK service. */
    public void release() {
        barcodeManager.release();
    }
}
