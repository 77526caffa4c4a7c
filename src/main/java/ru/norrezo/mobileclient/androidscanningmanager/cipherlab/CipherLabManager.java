/*
 * Exposes one CipherLabScanner, built with the given context, through the ScannerManager
 * interface. Every query returns a fixed answer: one scanner, always opened, no error and no
 * display.
 */
package ru.norrezo.mobileclient.androidscanningmanager.cipherlab;

import android.content.Context;

import ru.norrezo.mobileclient.androidscanningmanager.Display;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerManager;

public class CipherLabManager implements ScannerManager {
    private Context context;
    private Scanner defaultScanner;

    public CipherLabManager(Context context) {
        this.context = context;
        defaultScanner = new CipherLabScanner(context);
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

    /**
     * The name is ignored; any name yields the single scanner.
     */
    @Override
    public Scanner getScannerByName(String name) {
        return defaultScanner;
    }

    /**
     * The index is not checked, so any value, including a negative or out-of-range one, yields the
     * same scanner.
     */
    @Override
    public Scanner getScannerByIndex(int index) {
        return defaultScanner;
    }

}
