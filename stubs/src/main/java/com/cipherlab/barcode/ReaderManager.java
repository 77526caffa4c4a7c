/*
 * Stand-in for CipherLab's reader SDK class (com.cipherlab.barcode, not on Maven Central): the app's handle on
 * the device's barcode reader service, one per application. It keeps whether the reader is active; scan() is
 * what the reader senses, and an active reader hands it to apps as the PASS_DATA_2_APP broadcast.
 */
package com.cipherlab.barcode;

import android.content.Context;
import android.content.Intent;

public class ReaderManager {
    private static ReaderManager instance;

    private final Context context;
    private boolean active;

    private ReaderManager(Context context) {
        this.context = context;
    }

    public static ReaderManager InitInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) instance = new ReaderManager(application);
        return instance;
    }

    public boolean GetActive() {
        return active;
    }

    public boolean SetActive(boolean active) {
        this.active = active;
        return true;
    }

    /** Presents a label of the given code type (e.g. "Code 128") to the reader. */
    public static void scan(String data, String codeType) {
        if (instance != null && instance.active)
            instance.context.sendBroadcast(new Intent("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP")
                    .putExtra("Decoder_Data", data)
                    .putExtra("Decoder_CodeType_String", codeType));
    }
}
