package ru.norrezo.mobileclient.androidscanningmanager.pointmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

/**
 * Ресивер событий декодера PointMobile: значение и имя символики, без значения - неудачное считывание.
 */
public class PointMobileBroadcastData extends BroadcastReceiver {
    private static final String ACTION_SCANNER_EVENT = "device.scanner.EVENT";
    private static final String EXTRA_DECODE_VALUE = "EXTRA_DECODE_VALUE";
    private static final String EXTRA_SYMBOLOGY_NAME = "EXTRA_SYMBOLOGY_NAME";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SCANNER_EVENT.equals(intent.getAction())) {
            String value = intent.getStringExtra(EXTRA_DECODE_VALUE);
            String symbology = intent.getStringExtra(EXTRA_SYMBOLOGY_NAME);

            if (value != null) {
                ScannerNative.DataRecieved(symbology != null ? symbology : "unknown", value);
            } else {
                ScannerNative.ErrorReceived("Произошла ошибка считывания штрихкода");
            }
        }
    }
}
