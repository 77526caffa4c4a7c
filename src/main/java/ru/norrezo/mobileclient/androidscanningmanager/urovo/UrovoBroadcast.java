/*
 * Receives decoded barcodes from the Urovo scan service and passes their text, with a unified type
 * label, to ScannerNative.
 */
package ru.norrezo.mobileclient.androidscanningmanager.urovo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class UrovoBroadcast  extends BroadcastReceiver {

    private final UrovoTypeMapping typeMapping = new UrovoTypeMapping();

    @Override
    public void onReceive(Context context, Intent intent) {

        byte[] barcode = intent.getByteArrayExtra("barcode");
        int barocodelen = intent.getIntExtra("length", 0);
        byte barcodeId = intent.getByteExtra("barcodeType", (byte)0);
        String scanResult = intent.getStringExtra("barcode_string");
        // Broadcasts without text are dropped. A missing type extra defaults to 0, which has no
        // mapping, so it is reported as "0".
        if (scanResult!=null) {
            ScannerNative.DataRecieved(typeMapping.getUnifiedLabel(barcodeId),scanResult);
        }

    }
}
