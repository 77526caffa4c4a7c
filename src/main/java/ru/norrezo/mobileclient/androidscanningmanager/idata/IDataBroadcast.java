/*
 * Handles scan result broadcasts. For the action IDataScanner.iDataScanResult it reads the decoded
 * text and an integer type code, maps the code to a label through IDataTypeMapping, and forwards
 * both to ScannerNative.DataRecieved.
 */
package ru.norrezo.mobileclient.androidscanningmanager.idata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class IDataBroadcast extends BroadcastReceiver
{
    private final String VALUE_EXTRA_STRING = "value";
    private final String LENGTH_EXTRA = "length";
    private final String TYPE_EXTRA_INT = "type";
    private final String DECODE_TIME_EXTRA_LONG = "decodetime";

    private final String BYTE_ARRAY_DATA_EXTRA = "bytedata";

    private final IDataTypeMapping typeMapping = new IDataTypeMapping();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(IDataScanner.iDataScanResult.equals(intent.getAction())) {
            String values = intent.getStringExtra(VALUE_EXTRA_STRING);
            // A missing type extra defaults to 0, giving char '\0', which has no mapping and is
            // passed through as that character.
            char type = (char)intent.getIntExtra(TYPE_EXTRA_INT, 0);

            if (values != null) {
                ScannerNative.DataRecieved(typeMapping.getUnifiedLabel(type), values);
            }
        }
    }
}
