/*
 * Passes the "barcode" string extra of each received broadcast to ScannerNative.DataRecieved under
 * type "unknown"; the actions it receives depend on how GeneralScanScanner registers it.
 */
package ru.norrezo.mobileclient.androidscanningmanager.generalscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

/**
 * Broadcast приёмник сканера GeneralScan
 */
public class GeneralScanBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("barcode");
        // Broadcasts lacking the extra are ignored.
        if (result != null) {
            ScannerNative.DataRecieved("unknown", result);
        }
    }
}
