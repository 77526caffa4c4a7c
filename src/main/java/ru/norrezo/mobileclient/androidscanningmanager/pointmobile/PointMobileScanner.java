/*
 * Controls a PointMobile scanner through device.sdk.ScanManager and broadcasts. The constructor
 * creates the ScanManager, applies settings from a file through PointMobileSettingsHandler, and
 * builds the PointMobileBroadcastData receiver. Activation registers that receiver for
 * "device.scanner.EVENT" and then enables the hardware trigger. Deactivation unregisters it,
 * disables the trigger and stops the decode stream, in that order.
 */
package ru.norrezo.mobileclient.androidscanningmanager.pointmobile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import device.sdk.ScanManager;

import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

/**
 * Дефолтный сканер для сканеров PointMobile.
 * Данные настраиваются из файла.
 */
public class PointMobileScanner implements Scanner {
    private final ScanManager scannerManager;
    private final Context context;
    public PointMobileScanner scanner;
    private final String name;
    private final PointMobileBroadcastData broadcastData;

    /**
     * @param context Контекст получается ЯВНО
     */
    public PointMobileScanner(Context context) {
        scannerManager = new ScanManager();
        name = "DefaultPointMobile";
        this.context = context;
        ScannerNative.LogReceived("Создание экземпляра сканера PointMobile");
        scanner = this;
        // The handler is not stored because its constructor does all the work. It sets the result
        // type, reads PointMobileSettings.json and invokes the matching aDecodeSet methods on this
        // ScanManager.
        new PointMobileSettingsHandler(context, scannerManager);
        broadcastData = new PointMobileBroadcastData();
    }

    /**
     * Регистрация BROADCAST слушателей
     */
    private void registerBroadcast() {
        try {
            ScannerNative.LogReceived("Начало регистрации BROADCAST слушателя");
            // If registration fails, the error is reported but activateScanner still goes on to
            // enable the trigger.
            context.registerReceiver(broadcastData, new IntentFilter("device.scanner.EVENT"));
        } catch (Exception ex) {
            ScannerNative.ErrorReceived("Произошла ошибка при регистрации BROADCAST слушателя \n".concat(ex.getMessage()));
        }
    }

    /**
     * Отключение BROADCAST слушателей
     */
    private void unRegisterBroadcast() {
        try {
            // Unregistering a receiver that was never registered makes Android throw
            // IllegalArgumentException, which is reported here instead of thrown.
            context.unregisterReceiver(broadcastData);
        } catch (Exception ex) {
            ScannerNative.ErrorReceived("Произошла ошибка при отмене BROADCAST слушателя \n".concat(ex.getMessage()));
        }
    }

    @Override
    public void activateScanner() {
        registerBroadcast();
        triggerScanning(true);
    }

    @Override
    public void activateScannerForcibly() {
        activateScanner();
    }

    @Override
    public void deactivateScannerForcibly() {
        deactivateScanner();
    }

    @Override
    public void deactivateScanner() {
        unRegisterBroadcast();
        triggerScanning(false);
        // The decode stream is stopped even when unregistering failed, because that failure is
        // caught inside unRegisterBroadcast.
        scannerManager.aDecodeImageStreamStop();
    }

    @Override
    public void setSettings(String settingsContent) {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFriendlyName() {
        return name;
    }

    /**
     * Включение или отключение триггера сканирования через broadcast
     *
     * @param enabled - явно задаем true или false версии
     */
    private void triggerScanning(boolean enabled) {
        Intent sendIntent = new Intent("device.common.ENABLED_TRIGGER");
        // The flag is sent as an int extra, 1 or 0, not as a boolean.
        sendIntent.putExtra("EXTRA_ENABLED_TRIGGER", enabled ? 1 : 0);
        context.sendBroadcast(sendIntent);
    }
}
