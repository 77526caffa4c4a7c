/*
 * Drives a barcode scanner that reports results through Android broadcasts. Activation registers
 * an AtolScannerBroadcast receiver for the decoding action, then broadcasts an enable command for
 * each trigger key; deactivation unregisters it and broadcasts disable commands. The constructor's
 * Context is used for every registration and broadcast. Failures in each step are caught and
 * reported through ScannerNative.ErrorReceived instead of being thrown.
 */
package ru.norrezo.mobileclient.androidscanningmanager.atol;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Arrays;
import java.util.List;

import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class AtolScanner implements Scanner {
    /**
     * Package-private so AtolScannerBroadcast.onReceive can compare incoming intents against it.
     */
    static final String ACTION_BARCODE_DECODING_BROADCAST = "com.xcheng.scanner.action.BARCODE_DECODING_BROADCAST";
    /**
     * Each control intent carries one key code in EXTRA_SCANKEY_CODE and a boolean in
     * EXTRA_SCANKEY_STATUS.
     */
    public static final String ACTION_CONTROL_SCANKEY = "com.xcheng.scanner.action.ACTION_CONTROL_SCANKEY";
    public static final String EXTRA_SCANKEY_CODE = "extra_scankey_code";
    public static final String EXTRA_SCANKEY_STATUS = "extra_scankey_STATUS";

    private final String NAME = "Atol";
    private final Context context;
    /**
     * One receiver instance is reused for every register/unregister pair, so unregistering always
     * targets the object that was registered.
     */
    private final AtolScannerBroadcast broadcastReceiver;
    private final int ATOL_SCAN_KEYCODE = 301;

    // Key codes whose scan function is switched on/off by the device
    private final List<Integer> triggerKeys = Arrays.asList(27, 80, ATOL_SCAN_KEYCODE);


    //region Constructor & dependency fields

    public AtolScanner(Context context) {
        this.context = context;
        broadcastReceiver = new AtolScannerBroadcast();
        ScannerNative.LogReceived("Создание экземпляра сканера AtolScanner");
    }

    //endregion


    //region Scanner realization

    @Override
    public void setSettings(String settings) {

    }

    @Override
    public void activateScanner() {
        // The receiver is registered before the keys are enabled, so a scan started right after
        // enabling already has a listener.
        registerBroadcast();
        triggerScanning(true);
    }

    @Override
    public void deactivateScanner() {
        // Deactivating twice without activating in between makes unregisterReceiver throw. That is
        // caught and logged in unRegisterBroadcast, and the disable broadcasts are still sent.
        unRegisterBroadcast();
        triggerScanning(false);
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

    //endregion


    //region Broadcast registration

    private void registerBroadcast() {
        try
        {
            ScannerNative.LogReceived("Начало регистрации BROADCAST слушателя");
            context.registerReceiver(broadcastReceiver, new IntentFilter(ACTION_BARCODE_DECODING_BROADCAST));
        }catch (Exception e) {
            ScannerNative.ErrorReceived("Произошла ошибка при регистрации BROADCAST слушателя \n"
                    .concat(e.getMessage()));
        }
    }

    private void unRegisterBroadcast() {

        try
        {
            context.unregisterReceiver(broadcastReceiver);
        }catch (Exception e) {
            ScannerNative.ErrorReceived("Произошла ошибка при отмене BROADCAST слушателя \n"
                    .concat(e.getMessage()));
        }
    }

    //endregion


    //region ScanKey handling

    private void triggerScanning(boolean enable) {
        // Each key gets its own intent and try block, so a failure for one key does not stop the
        // rest; with three keys, one call sends three broadcasts.
        for (int key : triggerKeys) {
            try
            {
                Intent intent = new Intent(ACTION_CONTROL_SCANKEY);
                intent.putExtra(EXTRA_SCANKEY_CODE, key);
                intent.putExtra(EXTRA_SCANKEY_STATUS, enable);
                context.sendBroadcast(intent);
            }catch (Exception e) {
                ScannerNative.ErrorReceived("Произошла ошибка при запуске Intent на вкл/выкл кнопки лазера \n"
                        .concat(e.getMessage()));
            }
        }
    }

    //endregion
}
