/*
 * Same idea as the EMDK shadow, but these callbacks are static and include an RFID path, so tests
 * that drive any vendor through VendorDevices read the order of all callbacks from one list.
 */
package ru.norrezo.mobileclient.androidscanningmanager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the Qt C++ side of ScannerNative: records each call as "name(args)"; StateChanged answers stateChanged. */
@Implements(ScannerNative.class)
public class ShadowScannerNative {
    public static final List<String> calls = new ArrayList<>();
    /**
     * Lets a test make StateChanged report false. Being static, a change lasts into later tests
     * until it is set back to true.
     */
    public static boolean stateChanged = true;

    @Implementation
    protected static void LogReceived(String message) { calls.add("LogReceived(" + message + ")"); }

    @Implementation
    protected static void ErrorReceived(String exception) { calls.add("ErrorReceived(" + exception + ")"); }

    @Implementation
    protected static void DataRecieved(String labelType, String data) { calls.add("DataRecieved(" + labelType + ", " + data + ")"); }

    /**
     * Kept apart from DataRecieved so a test can tell an RFID tag from a barcode read.
     */
    @Implementation
    protected static void RFIDDataRecieved(String labelType, String data) { calls.add("RFIDDataRecieved(" + labelType + ", " + data + ")"); }

    @Implementation
    protected static boolean StateChanged(int state) {
        calls.add("StateChanged(" + state + ")");
        return stateChanged;
    }
}
