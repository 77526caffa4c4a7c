/*
 * Receives scan results sent as broadcasts with DATA_WEDGE_ACTION, the action DataWedgeScanner
 * registers this receiver for. It passes the barcode text and its unified label type to
 * ScannerNative.DataRecieved.
 */
package ru.norrezo.mobileclient.androidscanningmanager.datawedge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class DataWedgeBroadcastReceiver extends BroadcastReceiver {

    public static final String DATA_WEDGE_ACTION = "ru.norrezo.dw";
    /**
     * Extra keys under which the scanning service puts the barcode text, label type, source and
     * dispatch time.
     */
    private static final String KEY_DATA = "com.symbol.datawedge.data_string";
    private static final String KEY_LABEL_TYPE = "com.symbol.datawedge.label_type";
    private static final String KEY_SOURCE_TYPE = "com.symbol.datawedge.source";
    private static final String KEY_TIME = "com.symbol.datawedge.data_dispatch_time";
    private final DataWedgeTypeMapping typeMapping = new DataWedgeTypeMapping();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DATA_WEDGE_ACTION.equals(intent.getAction()))
            checkData(intent);
    }

    private void checkData(Intent intent) {
        String data = intent.getStringExtra(KEY_DATA);
        String labelType = intent.getStringExtra(KEY_LABEL_TYPE);
        String sourceName = intent.getStringExtra(KEY_SOURCE_TYPE);
        String time = intent.getStringExtra(KEY_TIME);

        // A null or empty barcode string is discarded. The label type is mapped through
        // DataWedgeTypeMapping and can be null, in which case null is passed on.
        if (data != null && !data.isEmpty())
            ScannerNative.DataRecieved(typeMapping.getUnifiedLabel(labelType), data);
    }
}
