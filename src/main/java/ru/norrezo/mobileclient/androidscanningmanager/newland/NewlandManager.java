/*
 * Exposes exactly one NewlandDefaultScanner through the ScannerManager interface. The status
 * methods return constants: always opened, never in error, no error text and no display. Callers
 * therefore cannot detect failures through this manager; errors arrive only through ScannerNative
 * callbacks.
 */
package ru.norrezo.mobileclient.androidscanningmanager.newland;

import android.content.Context;

import ru.norrezo.mobileclient.androidscanningmanager.Display;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerManager;

/**
 * Дефолтный менеджер для сканеров Newland.
 * Данные настраиваются из кода.
 */
public class NewlandManager implements ScannerManager {

    private Scanner defaultScanner;
    private Context context;

    /**
     * @param context Контекст получается ЯВНО
     */
    public NewlandManager(Context context) {
        this.context=context;
        // Creating the scanner here immediately sends its configuration broadcast, using the same
        // explicitly passed context.
        this.defaultScanner = new NewlandDefaultScanner(context);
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
        // The name is ignored, so any value, including null, returns the single default scanner.
        return defaultScanner;
    }

    @Override
    public Scanner getScannerByIndex(int scannerIndex) {
        // The index is not range-checked, so any value returns the same scanner even though
        // getScannersCount reports 1.
        return defaultScanner;
    }
}
