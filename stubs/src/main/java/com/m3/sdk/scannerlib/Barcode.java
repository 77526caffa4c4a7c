/*
 * Stand-in for M3's scanner library class (com.m3.sdk.scannerlib, not on Maven Central): the app's handle on the
 * device's scanner service. It keeps whether the scanner is on; scan() is what the scanner senses, and a scanner
 * that is on sends it as the scanner service's broadcast with the data and its code type (e.g. "EAN-13").
 */
package com.m3.sdk.scannerlib;

import android.content.Context;
import android.content.Intent;

public class Barcode {
    private static Barcode device;

    private final Context context;
    private boolean enabled;

    public Barcode(Context context) {
        this.context = context;
        device = this;
    }

    public void setScanner(boolean enable) {
        enabled = enable;
    }

    /** Presents a label of the given code type to the scanner. */
    public static void scan(String data, String codeType) {
        if (device != null && device.enabled)
            device.context.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast")
                    .putExtra("m3scannerdata", data)
                    .putExtra("m3scanner_code_type", codeType));
    }
}
