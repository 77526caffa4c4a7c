/*
 * Receives decoding broadcasts and extracts the barcode text and symbology name from the intent
 * extras. It maps the name through AtolTypeMapping and forwards both values to
 * ScannerNative.DataRecieved.
 */
package ru.norrezo.mobileclient.androidscanningmanager.atol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class AtolScannerBroadcast extends BroadcastReceiver {
    private final String EXTRA_BARCODE_DATA = "EXTRA_BARCODE_DECODING_DATA";
    private final String EXTRA_SYMBOL_TYPE = "EXTRA_BARCODE_DECODING_SYMBOLE";

    private final AtolTypeMapping typeMapping;

    public AtolScannerBroadcast(){
        typeMapping = new AtolTypeMapping();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if(AtolScanner.ACTION_BARCODE_DECODING_BROADCAST.equals(intent.getAction())) {
            String barcodeData = intent.getStringExtra(EXTRA_BARCODE_DATA);
            String barType = intent.getStringExtra(EXTRA_SYMBOL_TYPE);

            // Intents without barcode data are dropped. A missing type reaches the mapping as
            // null, and the mapping returns it unchanged as null.
            if(barcodeData != null) {
                ScannerNative.DataRecieved(typeMapping.getUnifiedLabel(barType), barcodeData);
            }
        }
    }
}
