/*
 * Presents one M3Scanner through the ScannerManager interface. The scanner is built once in the
 * constructor, and every lookup returns that same instance. The state it reports is fixed: always
 * open, never in error, one scanner and no display.
 */
package ru.norrezo.mobileclient.androidscanningmanager.m3;

import android.content.Context;

import ru.norrezo.mobileclient.androidscanningmanager.Display;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerManager;

public class M3Manager implements ScannerManager {

    private final Scanner scanner;

    public M3Manager(Context context){
        scanner = new M3Scanner(context);
    }

    @Override
    public Scanner getDefaultScanner() {
        // The scanner is created in the constructor, so this is never null.
        return scanner;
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
    public Scanner getScannerByName(String name) {
        // The name is not checked: any argument, including an unknown or null one, yields the
        // single scanner.
        return scanner;
    }

    @Override
    public Scanner getScannerByIndex(int index) {
        // The index is not checked either, so out-of-range values still return the single scanner
        // rather than throwing.
        return scanner;
    }

}
