/*
 * Common contract for each scanner: activation, deactivation, naming and settings passed as JSON
 * text.
 */
package ru.norrezo.mobileclient.androidscanningmanager;

public interface Scanner {
    void activateScanner();
    void activateScannerForcibly();
    void deactivateScanner();
    void deactivateScannerForcibly();
    String getName();
    String getFriendlyName();
    void setSettings(String jsonSettings);
}
