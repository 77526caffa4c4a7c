/*
 * Callback for reporting log messages and errors, given either as text or as exceptions.
 */
package ru.norrezo.mobileclient.androidscanningmanager.proglove;

public interface Logger {
    void onEvent(String message);

    void onError(String error);

    void onError(Exception ex);
}
