/*
 * Contract for each vendor manager: error and open status, display access, and scanner lookup by
 * index, name or default.
 */
package ru.norrezo.mobileclient.androidscanningmanager;

public interface ScannerManager {
    Display getDisplay();
    String getError();
    boolean hasError();
    boolean isOpened();
    Scanner getScannerByIndex(int index);
    Scanner getScannerByName(String name);
    Scanner getDefaultScanner();
    int getScannersCount();
}
