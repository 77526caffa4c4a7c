/*
 * Controls the scanner through an iScanInterface object and receives results by broadcast.
 * activateScanner registers an IDataBroadcast for iDataScanResult and then opens the interface,
 * and deactivateScanner unregisters the receiver and closes it. Registration errors are caught and
 * reported through ScannerNative.ErrorReceived rather than thrown, so open and close still run
 * when registration fails.
 */
package ru.norrezo.mobileclient.androidscanningmanager.idata;

import android.content.Context;
import android.content.IntentFilter;

import com.example.iscandemo.iScanInterface;

import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class IDataScanner implements Scanner {
    /**
     * Package-visible so IDataBroadcast can check incoming intents against the same action.
     */
    static final String iDataScanResult = "android.intent.action.SCANRESULT";

    private final String NAME = "iData";

    private final iScanInterface miScanInterface;
    private final IDataBroadcast broadcastReceiver;
    private final Context context;

    public IDataScanner(Context context) {
        this.context = context;
        // Created once here; activate and deactivate only open and close it.
        miScanInterface = new iScanInterface(context);
        broadcastReceiver = new IDataBroadcast();

        ScannerNative.LogReceived("Создание экземпляра сканера IDataScanner");
    }

    private void registerBroadcast() {
        try {
            ScannerNative.LogReceived("Начало регистрации BROADCAST слушателя");
            context.registerReceiver(broadcastReceiver, new IntentFilter(iDataScanResult));
        } catch (Exception e) {
            ScannerNative.ErrorReceived("Произошла ошибка при регистрации BROADCAST слушателя \n".concat(e.getMessage()));
        }
    }

    private void unRegisterBroadcast() {
        try {
            // Android throws IllegalArgumentException when the receiver is not registered, for
            // example when deactivating before activating. That case is reported, not propagated.
            context.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            ScannerNative.ErrorReceived("Произошла ошибка при отмене BROADCAST слушателя \n".concat(e.getMessage()));
        }
    }

    /**
     * Назначение параметров сканирования
     * На данный момент у iData нет универсальных параметров.
     * На каждое устройство нужно свои настройки
     * @param settings JSON с настройками
     */
    @Override
    public void setSettings(String settings) {

    }

    @Override
    public void activateScanner() {
        registerBroadcast();
        miScanInterface.open();
    }

    @Override
    public void deactivateScanner() {
        unRegisterBroadcast();
        miScanInterface.close();
    }

    @Override
    public void deactivateScannerForcibly() {
        // The forcible variants delegate directly, so they behave exactly like the plain calls.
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
}
