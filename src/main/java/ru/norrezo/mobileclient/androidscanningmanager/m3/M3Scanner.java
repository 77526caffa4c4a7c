/*
 * Drives the M3 built-in scanner by pairing two switches. The first is a broadcast receiver
 * registered on the application context. The second is the scanner enable flag on the vendor
 * Barcode object. Activation registers the receiver and then turns scanning on. Deactivation
 * unregisters it and then turns scanning off, and scan data arrives only through M3BroadcastData
 * while it is registered. Failures to register or unregister are reported through
 * ScannerNative.ErrorReceived instead of being thrown.
 */
package ru.norrezo.mobileclient.androidscanningmanager.m3;

import android.content.Context;
import android.content.IntentFilter;

import com.m3.sdk.scannerlib.Barcode;

import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class M3Scanner implements Scanner {

    /**
     * Broadcast action the scanner service sends for each scan, also checked by M3BroadcastData
     * before it reads the extras.
     */
    public static final String SCANNER_ACTION_BARCODE = "com.android.server.scannerservice.broadcast";

    private final String name;
    private final Context context;
    private final M3BroadcastData broadcastData;
    private final Barcode barcodeSettings;

    public M3Scanner(Context context) {
        // Fixed name, returned both as the name and as the friendly name.
        name = "DefaultM3";
        this.context = context;
        // Vendor object used only to switch the hardware scanner on and off.
        barcodeSettings = new Barcode(context);
        // One receiver instance is kept, so the same object can later be passed to
        // unregisterReceiver.
        broadcastData = new M3BroadcastData();
        ScannerNative.LogReceived("Создание экземпляра сканера M3Scanner");
    }

    private void registerBroadcast() {
        try {
            ScannerNative.LogReceived("Начало регистрации BROADCAST слушателя");
            context.registerReceiver(broadcastData, new IntentFilter(SCANNER_ACTION_BARCODE));
        }
        catch (Exception ex){
            ScannerNative.ErrorReceived("Произошла ошибка при регистрации BROADCAST слушателя \n".concat(ex.getMessage()));
        }
    }

    private void unRegisterBroadcast(){
        try {
            // Android throws IllegalArgumentException when this receiver is not registered, for
            // example when deactivating before any activation; that lands in the catch below.
            context.unregisterReceiver(broadcastData);
        }
        catch (Exception ex){
            ScannerNative.ErrorReceived("Произошла ошибка при отмене BROADCAST слушателя \n".concat(ex.getMessage()));
        }
    }

    @Override
    public void activateScanner() {
        // The receiver is registered before scanning is enabled, so the first scan is not
        // broadcast before anyone listens.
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
    }

    @Override
    public void setSettings(String settings) {}

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFriendlyName() {
        return name;
    }

    private void triggerScanning(boolean isEnabled){
        barcodeSettings.setScanner(isEnabled);
    }


}
