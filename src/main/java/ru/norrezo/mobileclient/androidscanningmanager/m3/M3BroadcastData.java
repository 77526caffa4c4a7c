/*
 * Listens for the M3 scanner service's barcode broadcast and passes each scan to the native layer.
 * It pulls the data and code-type extras out of the intent, turns the type into a unified label
 * through M3TypeMapping, and forwards both to ScannerNative.
 */
package ru.norrezo.mobileclient.androidscanningmanager.m3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class M3BroadcastData extends BroadcastReceiver {
    private final M3TypeMapping typeMapping = new M3TypeMapping();

    private static final String SCANNER_EXTRA_BARCODE_DATA = "m3scannerdata";
    private static final String SCANNER_EXTRA_BARCODE_CODE_TYPE = "m3scanner_code_type";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored, so a receiver registered for a broader filter
        // would stay silent.
        if (M3Scanner.SCANNER_ACTION_BARCODE.equals(intent.getAction())) {
            String barcodeData = intent.getStringExtra(SCANNER_EXTRA_BARCODE_DATA);
            String typeAvailableRaw = intent.getStringExtra(SCANNER_EXTRA_BARCODE_CODE_TYPE);
            // A type the mapping does not know, or a missing type extra, is passed on as the raw
            // string or null.
            String type = typeMapping.getUnifiedLabel(typeAvailableRaw);
            ScannerNative.DataRecieved(type, barcodeData);
        }
    }

}
