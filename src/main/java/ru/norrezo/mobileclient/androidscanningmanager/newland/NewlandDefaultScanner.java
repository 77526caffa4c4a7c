/*
 * Drives a Newland scanner entirely through broadcasts. The constructor sends one configuration
 * broadcast. activateScanner registers a NewlandBroadcastReceiver for result intents, and
 * deactivateScanner unregisters it, so scan results travel from that receiver to ScannerNative.
 * The forcible variants simply delegate to the plain ones. setSettings does nothing, so the
 * configuration comes only from initSettings.
 */
package ru.norrezo.mobileclient.androidscanningmanager.newland;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

/**
 * Дефолтный сканер для сканеров Newland.
 * Данные настраиваются из кода.
 */
public class NewlandDefaultScanner implements Scanner {
    //scanner
    private final String SCANNER_TRIG = "nlscan.action.SCANNER_TRIG";
    private final String SCANNER_STOP = "nlscan.action.STOP_SCAN";

    private static final String PARAM_SCAN_TYPE = "SCAN_TYPE";
    private String PARAM_SCAN_TIMEOUT = "SCAN_TIMEOUT";

    //Bar scan setting
    private String ACTION_BAR_SCANCFG = "ACTION_BAR_SCANCFG";
    private String EXTRA_SCAN_POWER = "EXTRA_SCAN_POWER";
    private String EXTRA_TRIG_MODE = "EXTRA_TRIG_MODE";
    private String EXTRA_SCAN_MODE = "EXTRA_SCAN_MODE";
    private String EXTRA_SCAN_AUTOENT = "EXTRA_SCAN_AUTOENT";
    private String EXTRA_SCAN_NOTY_SND = "EXTRA_SCAN_NOTY_SND";
    private String EXTRA_SCAN_NOTY_VIB = "EXTRA_SCAN_NOTY_VIB";
    private String EXTRA_SCAN_NOTY_LED = "EXTRA_SCAN_NOTY_LED";

    private Context context;
    /**
     * One receiver instance is kept for the object's lifetime, so unregisterReceiver gets the same
     * object that registerReceiver was given.
     */
    private NewlandBroadcastReceiver newlandBroadcastReceiver;

    private static boolean registeredTag = false;

    /**
     * @param context Контекст получается ЯВНО
     */
    public NewlandDefaultScanner(Context context) {
        newlandBroadcastReceiver = new NewlandBroadcastReceiver();
        this.context = context;
        // The configuration broadcast is sent at construction time, before any activation, so it
        // goes out as soon as NewlandManager is created.
        initSettings(context);
    }

    @Override
    public void activateScanner() {
        try {
            IntentFilter intentFilter = new IntentFilter(NewlandBroadcastReceiver.SCANNER_RESULT);
            // A registration failure is reported through ScannerNative instead of being thrown to
            // the caller.
            context.registerReceiver(newlandBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            ScannerNative.ErrorReceived(e.getMessage());
        }
    }

    @Override
    public void deactivateScanner() {
        try {
            // Unregistering a receiver that is not registered, for example when deactivating twice
            // or before activation, makes Android throw IllegalArgumentException. That exception
            // is caught here and reported as an error.
            context.unregisterReceiver(newlandBroadcastReceiver);
        } catch (Exception e) {
            ScannerNative.ErrorReceived(e.getMessage());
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
    public void setSettings(String settingsContent) {

    }

    @Override
    public String getName() {
        // getName and getFriendlyName return the same fixed string, so a lookup by either name
        // sees "Newland".
        return "Newland";
    }

    @Override
    public String getFriendlyName() {
        return "Newland";
    }

    /**
     * Изменения настроек сканирования
     */
    private void initSettings(Context context) {
        // All options go out in one broadcast with int extras. Their meaning is decided by
        // whatever handles ACTION_BAR_SCANCFG on the device, not by this class.
        Intent intent = new Intent(ACTION_BAR_SCANCFG);
        intent.putExtra(EXTRA_SCAN_POWER, 1);
        intent.putExtra(EXTRA_SCAN_MODE, 3);
        intent.putExtra(EXTRA_TRIG_MODE, 0);
        intent.putExtra(EXTRA_SCAN_AUTOENT, 0);
        intent.putExtra(EXTRA_SCAN_NOTY_SND, 1);
        intent.putExtra(EXTRA_SCAN_NOTY_VIB, 1);
        intent.putExtra(EXTRA_SCAN_NOTY_LED, 1);
        context.sendBroadcast(intent);
    }

    private void stopScan() {
        Intent intent = new Intent(SCANNER_STOP);
        context.sendBroadcast(intent);
    }

    private void setScannerTrig() {
        Intent intent = new Intent(SCANNER_TRIG);
        intent.putExtra(PARAM_SCAN_TIMEOUT, 3);
        intent.putExtra(PARAM_SCAN_TYPE, 1);
        context.sendBroadcast(intent);
    }
}
