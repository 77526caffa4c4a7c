/*
 * Receives scan results broadcast by the reader library and forwards the decoded text with its
 * unified type label to ScannerNative.DataRecieved.
 */
package ru.norrezo.mobileclient.androidscanningmanager.cipherlab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class CipherLabBroadcast extends BroadcastReceiver {

    private final ChipherLabTypeMapping typeMapping = new ChipherLabTypeMapping();

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("Decoder_Data");
        String type = intent.getStringExtra("Decoder_CodeType_String");
        // Broadcasts without decoded text are dropped; a missing type string still passes through,
        // as null.
        if (data != null)
            ScannerNative.DataRecieved(typeMapping.getUnifiedLabel(type), data);
    }
}
