/*
 * Exposes one UrovoScanner, created in the constructor, as the default scanner and as the answer
 * to every name or index lookup. The status methods return fixed values: always open, never in
 * error, a null error text and no display. Constructing the manager already configures the device
 * scanner, because the UrovoScanner constructor writes scanner parameters.
 */
package ru.norrezo.mobileclient.androidscanningmanager.urovo;

import android.content.Context;
import android.device.ScanManager;

import ru.norrezo.mobileclient.androidscanningmanager.Display;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerManager;

public class UrovoManager implements ScannerManager {
    private Scanner defaultScanner;

    private ScanManager scanManager;
    int[] value_buff;
    int[] idactionbuf = {200000, 200002};
    String[] action_value_buf = { "android.intent.ACTION_DECODE_DATA", "barcode_string"};
    int[] idbuf = { 256, 2832, 528, 1296, 288, 289 };

    private Context context;

    public UrovoManager(Context context) {
        this.context = context;
        defaultScanner = new UrovoScanner(context);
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
    public Scanner getScannerByName(String name) {
        // The name is ignored, so unlike the RFID manager this lookup never returns null.
        return defaultScanner;
    }

    @Override
    public Scanner getScannerByIndex(int number) {
        return defaultScanner;
    }
}
