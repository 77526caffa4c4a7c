/*
 * Receives scan-result broadcasts and forwards each successful, non-empty barcode to ScannerNative
 * together with its unified type label. Any other scan state is reported as a read error.
 * Broadcasts with any other action are ignored.
 */
package ru.norrezo.mobileclient.androidscanningmanager.newland;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

/**
 * Ресивер от Ньюленда.
 */
public class NewlandBroadcastReceiver extends BroadcastReceiver {
    private final String EXTRA_SCAN_BARCODE1 = "SCAN_BARCODE1";
    private final String EXTRA_SCAN_STATE = "SCAN_STATE";
    private final String EXTRA_SCAN_BARCODE_TYPE = "SCAN_BARCODE_TYPE";
    private static final String Tag = "BarcodeScannerTag";

    /**
     * Each receiver instance builds its own mapping table in its constructor.
     */
    private final NewLandTypeMapping typeMapping;

    public NewlandBroadcastReceiver() {
        typeMapping = new NewLandTypeMapping();
    }

    /**
     * NewlandDefaultScanner.activateScanner registers this receiver with an IntentFilter for this
     * action.
     */
    public static final String SCANNER_RESULT = "nlscan.action.SCANNER_RESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (SCANNER_RESULT.equals(action)) {
            String barcode = intent.getStringExtra(EXTRA_SCAN_BARCODE1);
            String state = intent.getStringExtra(EXTRA_SCAN_STATE);
            // When the type extra is absent, the default -1 is passed on and becomes the label
            // "-1".
            int type = intent.getIntExtra(EXTRA_SCAN_BARCODE_TYPE, -1);
            // A state of "ok" with a null or empty barcode is dropped silently. Any other state,
            // including a missing one (null), reports an error.
            if ("ok".equals(state)) {
                if (!TextUtils.isEmpty(barcode)) {
                    Log.d(Tag, barcode);
                    ScannerNative.DataRecieved(typeMapping.getUnifiedLabel(type), barcode);
                }
            } else {
                ScannerNative.ErrorReceived("Произошла ошибка считывания штрихкода");
            }
        }
    }
}
