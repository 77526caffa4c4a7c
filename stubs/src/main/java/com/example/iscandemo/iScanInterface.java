/*
 * Stand-in for iData's scan service interface (com.example.iscandemo, not on Maven Central): the app's handle on
 * the device's scanner. It keeps whether the scanner is open; scan() is what the scanner senses, and an open
 * scanner sends it as the SCANRESULT broadcast with the value and its code id letter (e.g. 'd') as an int.
 */
package com.example.iscandemo;

import android.content.Context;
import android.content.Intent;

public class iScanInterface {
    private static iScanInterface device;

    private final Context context;
    private boolean open;

    public iScanInterface(Context context) {
        this.context = context;
        device = this;
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    /** Presents a label with its code id letter to the scanner. */
    public static void scan(String value, char codeId) {
        if (device != null && device.open)
            device.context.sendBroadcast(new Intent("android.intent.action.SCANRESULT")
                    .putExtra("value", value)
                    .putExtra("type", (int) codeId));
    }
}
