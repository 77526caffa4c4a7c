/*
 * Turns scanning on and off by registering DataWedgeBroadcastReceiver for results and by
 * broadcasting commands that enable or disable the scanner input plugin. Activation registers and
 * then enables; deactivation unregisters and then disables. Failures are reported through
 * ScannerNative.ErrorReceived instead of being thrown, and the forcible variants just delegate.
 */
package ru.norrezo.mobileclient.androidscanningmanager.datawedge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class DataWedgeScanner implements Scanner {
    private static final String NAME = "datawedge";
    private final Context context;
    private final DataWedgeBroadcastReceiver receiver;

    public DataWedgeScanner(Context context) {
        this.context = context;
        receiver = new DataWedgeBroadcastReceiver();

        ScannerNative.LogReceived("Создание экземпляра сканера DataWedge");
    }

    @Override
    public void activateScanner() {
        try {
            // Matches the action the receiver checks for; the default category lets intents
            // carrying that category through as well.
            IntentFilter filter = new IntentFilter(DataWedgeBroadcastReceiver.DATA_WEDGE_ACTION);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            context.registerReceiver(receiver, filter);

            // Runs only after registration has succeeded, since an exception from registerReceiver
            // jumps straight to the catch.
            triggerScanning(true);
        } catch (Exception e) {
            ScannerNative.ErrorReceived("Произошла ошибка при регистрации BROADCAST слушателя \n"
                    .concat(e.getMessage()));
        }
    }

    @Override
    public void deactivateScanner() {
        try {
            // If the receiver was never registered, unregisterReceiver throws, the error is
            // reported and the disable command is not sent.
            context.unregisterReceiver(receiver);
            triggerScanning(false);
        } catch (Exception e) {
            ScannerNative.ErrorReceived("Произошла ошибка при отмене BROADCAST слушателя \n"
                    .concat(e.getMessage()));
        }
    }

    @Override
    public void deactivateScannerForcibly() {
        deactivateScanner();
    }

    @Override
    public void activateScannerForcibly() {
        activateScanner();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getFriendlyName() {
        return NAME;
    }

    @Override
    public void setSettings(String settings) {

    }

    /**
     * Sends one broadcast that sets SCANNER_INPUT_PLUGIN to ENABLE_PLUGIN or DISABLE_PLUGIN; its
     * own catch reports a send failure separately.
     */
    private void triggerScanning(boolean active) {
        try {
            Intent outIntent = new Intent();
            outIntent.setAction("com.symbol.datawedge.api.ACTION");
            if (active) outIntent.putExtra("com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN", "ENABLE_PLUGIN");
            else outIntent.putExtra("com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN", "DISABLE_PLUGIN");
            context.sendBroadcast(outIntent);
        } catch (Exception e) {
            ScannerNative.ErrorReceived("Произошла ошибка при запуске Intent на вкл/выкл кнопки лазера \n"
                    .concat(e.getMessage()));
        }
    }
}
