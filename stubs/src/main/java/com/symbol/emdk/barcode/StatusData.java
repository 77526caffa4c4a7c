/*
 * Stand-in for the EMDK's scanner status event (com.symbol.emdk.barcode, not on Maven Central). The state's
 * ordinal is what the app passes on to its C++ side.
 */
package com.symbol.emdk.barcode;

public class StatusData {
    public enum ScannerStates { IDLE, WAITING, SCANNING, DISABLED }

    private final ScannerStates state;

    StatusData(ScannerStates state) {
        this.state = state;
    }

    public ScannerStates getState() {
        return state;
    }

    @Override
    public String toString() {
        return "StatusData " + state;
    }
}
