/*
 * Wraps a single PointMobileScanner. Failures during its construction are caught and recorded
 * instead of thrown, so callers must check hasError and getError after creating the manager. If
 * construction fails, the scanner field stays null, and getDefaultScanner and both lookups then
 * return null.
 */
package ru.norrezo.mobileclient.androidscanningmanager.pointmobile;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import ru.norrezo.mobileclient.androidscanningmanager.Display;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerManager;

/**
 * Менеджер для сканеров PointMobile. Данные настраиваются из файла.
 */
public class PointMobileManager implements ScannerManager {

    private Scanner scanner;
    private Context context;
    /**
     * The error text starts as an empty string, not null, and is replaced only by setError.
     */
    private boolean hasError = false;
    private String error = "";

    /**
     * @param context Контекст получается ЯВНО
     */
    public PointMobileManager(Context context) {
        this.context = context;
        try {
            // The scanner constructor creates the device ScanManager and applies file settings.
            // Any exception along that path ends up in setError.
            this.scanner = new PointMobileScanner(context);
        } catch (Exception exception) {
            setError(exception);
        }
    }

    @Override
    public Scanner getDefaultScanner() {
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
        return hasError;
    }

    @Override
    public String getError() {
        return error;
    }

    @Override
    public Scanner getScannerByName(String scannerName) {
        // The name is ignored; every lookup returns the same instance, or null after a
        // construction failure.
        return scanner;
    }

    @Override
    public Scanner getScannerByIndex(int scannerIndex) {
        return scanner;
    }

    /**
     * Установка ошибки на будущее
     *
     * @param exception что пошло не так
     */
    private void setError(Throwable exception) {
        hasError = true;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The stack trace is printed into a StringWriter so it can be embedded in the error string
        // instead of going to stderr.
        exception.printStackTrace(pw);

        // If the exception has no message, the text reads "Error null. Stack: ..." followed by the
        // full trace.
        this.error = "Error " + exception.getMessage() + ". Stack: " + sw.toString();
    }
}
