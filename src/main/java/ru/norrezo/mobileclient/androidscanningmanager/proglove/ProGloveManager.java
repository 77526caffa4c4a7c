/*
 * Presents a single scanner object as the whole ScannerManager. The constructor creates a
 * ProGloveScanner with a Logger that forwards messages and errors to ScannerNative. Every getter
 * returns that same instance, both as the scanner and as the display, and the status methods
 * report a fixed state: open and free of errors.
 */
package ru.norrezo.mobileclient.androidscanningmanager.proglove;

import android.content.Context;

import java.util.ArrayList;

import ru.norrezo.mobileclient.androidscanningmanager.Display;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerManager;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;

public class ProGloveManager implements ScannerManager {
    private final ProGloveScanner defaultScanner;
    private ArrayList<Scanner> scanners = new ArrayList<>();

    public ProGloveManager(Context context) {
        defaultScanner = new ProGloveScanner(context, new Logger() {
            @Override
            public void onEvent(String message) {
                ScannerNative.LogReceived(message);
            }

            @Override
            public void onError(String error) {
                ScannerNative.ErrorReceived(error);
            }

            @Override
            public void onError(Exception ex) {
                // Falls back to toString when the exception has no message, so onError(String)
                // never receives null from this path.
                onError(ex.getMessage() != null ? ex.getMessage() : ex.toString());
            }
        });
    }

    @Override
    public Scanner getDefaultScanner() {
        return defaultScanner;
    }

    @Override
    public Display getDisplay() {
        return defaultScanner;
    }

    @Override
    public int getScannersCount() {
        // Fixed at one. getScannerByName and getScannerByIndex ignore their argument and return
        // the default scanner, so no name or index is ever checked.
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
    public Scanner getScannerByName(String name) {
        return defaultScanner;
    }

    @Override
    public Scanner getScannerByIndex(int index) {
        return defaultScanner;
    }
}
