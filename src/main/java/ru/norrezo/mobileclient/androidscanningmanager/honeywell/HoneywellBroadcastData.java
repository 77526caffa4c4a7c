package ru.norrezo.mobileclient.androidscanningmanager.honeywell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

/**
 * Receives the data intent that the claimed scanner sends (HoneywellScanner asks for it): the scanned text
 * and its code id letter, mapped by HoneywellTypeMapping.
 */
public class HoneywellBroadcastData extends BroadcastReceiver {
    private static final String ACTION_BARCODE_DATA = "com.honeywell.sample.action.BARCODE_DATA";
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_CODE_ID = "codeId";

    private final HoneywellTypeMapping typeMapping = new HoneywellTypeMapping();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_BARCODE_DATA.equals(intent.getAction())) {
            String data = intent.getStringExtra(EXTRA_DATA);
            String codeId = intent.getStringExtra(EXTRA_CODE_ID);

            if (data != null) {
                ScannerNative.DataRecieved(typeMapping.getUnifiedLabel(codeId), data);
            }
        }
    }
}
