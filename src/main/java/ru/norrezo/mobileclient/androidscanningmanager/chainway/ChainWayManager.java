/*
 * Wraps one ChainWayScanner, created in the constructor from the given Context, as the device's
 * only scanner. The default, name and index lookups all return that same instance regardless of
 * argument. The count is fixed at 1, the manager always reports itself open with no error, and it
 * has no display.
 */
package ru.norrezo.mobileclient.androidscanningmanager.chainway;

import android.content.Context;

import ru.norrezo.mobileclient.androidscanningmanager.Display;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerManager;

public class ChainWayManager implements ScannerManager {
    private final ChainWayScanner defaultScanner;

    public ChainWayManager(Context context) {
        defaultScanner = new ChainWayScanner(context);
    }

    @Override
    public Scanner getDefaultScanner() {
        return defaultScanner;
    }

    @Override
    public Display getDisplay() {
        return null;
    }

    @Override
    public int getScannersCount() {
        return 1;
    }

    @Override
    public boolean isOpened() {
        return true;
    }

    @Override
    public boolean hasError() {
        return false;
    }

    @Override
    public String getError() {
        return null;
    }

    @Override
    public Scanner getScannerByName(String scannerName) {
        return defaultScanner;
    }

    @Override
    public Scanner getScannerByIndex(int index) {
        return defaultScanner;
    }


}
