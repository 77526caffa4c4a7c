/*
 * Exposes one scanner, a HoneywellScanner under the fixed name DEFAULT_SCANNER, for every lookup
 * by name or index. Construction failures are not rethrown. They are captured into hasError and a
 * message with a stack trace, and the scanner is left null.
 */
package ru.norrezo.mobileclient.androidscanningmanager.honeywell;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import ru.norrezo.mobileclient.androidscanningmanager.Display;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerManager;

public class HoneywellManager implements ScannerManager {
    private static final String DEFAULT_SCANNER = "Internal Scanner";
    private Scanner defaultScanner;
    private boolean hasError = false;
    /**
     * Stays empty unless the constructor caught an exception.
     */
    private String error = "";

    public HoneywellManager(Context context) {
        try {
            defaultScanner = new HoneywellScanner(context, DEFAULT_SCANNER, DEFAULT_SCANNER);
        } catch (Exception ex) {
            setError(ex);
        }
    }

    @Override
    public Scanner getDefaultScanner() {
        // Null if construction failed, so check hasError first.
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
        // HoneywellScanner.isOpened returns true, so this is true exactly when construction
        // succeeded.
        return defaultScanner != null && ((HoneywellScanner) defaultScanner).isOpened();
    }

    @Override
    public boolean hasError() {
        return hasError;
    }

    @Override
    public String getError() {
        return error;
    }

    @Override
    public Scanner getScannerByName(String name) {
        return getDefaultScanner();
    }

    @Override
    public Scanner getScannerByIndex(int index) {
        return getDefaultScanner();
    }

    private void setError(Throwable error) {
        this.hasError = true;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        error.printStackTrace(pw);
        // The message has the form "Error <message>. Stack: <trace>", and a null getMessage
        // becomes the text "Error null. ...".
        this.error = "Error "+error.getMessage()+". Stack: "+sw.toString();
    }
}
