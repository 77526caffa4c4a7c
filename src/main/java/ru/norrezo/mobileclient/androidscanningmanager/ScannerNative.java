/*
 * Static JNI entry points through which Java code sends logs, errors, barcode and RFID data, and
 * state changes to native code.
 */
package ru.norrezo.mobileclient.androidscanningmanager;

public class ScannerNative {
    public static native void LogReceived( String message);
    public static native void ErrorReceived( String exception);
    public static native void DataRecieved( String labelType, String data);
    public static native void RFIDDataRecieved( String labelType, String data);
    public static native boolean StateChanged( int state);

}
