/*
 * Wraps a scanner that works only through broadcasts. Activation registers a GeneralScanBroadcast
 * for the single action built by getBroadcastFilter, and deactivation unregisters it, so scan data
 * reaches ScannerNative only between those two calls. There is no device API behind it, so
 * settings and errors are not handled.
 */
package ru.norrezo.mobileclient.androidscanningmanager.generalscan;

import android.content.Context;
import android.content.IntentFilter;

import ru.norrezo.mobileclient.androidscanningmanager.Scanner;

public class GeneralScanScanner implements Scanner {
    /**
     * Returned as both the name and the friendly name.
     */
    private String NAME = "generalscan";

    private Context context;
    private GeneralScanBroadcast generalScanBroadcast;

    public GeneralScanScanner(Context context) {
        generalScanBroadcast = new GeneralScanBroadcast();
        this.context = context;
    }

    public String getError() {
        return null;
    }

    @Override
    public void setSettings(String jsonParams) {
        //Так как у GeneralScan нет API для назначения параметров, то и манипуляция настройками, будет бессмысленной
    }

    @Override
    public void activateScanner() {
        context.registerReceiver(generalScanBroadcast, getBroadcastFilter());
    }

    @Override
    public void deactivateScanner() {
        // Android throws IllegalArgumentException if the receiver is not registered, so call this
        // only after activateScanner.
        context.unregisterReceiver(generalScanBroadcast);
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

    /**
     * Возвращаем сформированный для работы с GeneralScan IntentFilter
     * @return Сформированный IntentFilter
     */
    private IntentFilter getBroadcastFilter(){
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with exactly this action reach the receiver, and the receiver itself
        // does not check the action.
        intentFilter.addAction("ru.norrezo.generalscan");
        return intentFilter;
    }
}
