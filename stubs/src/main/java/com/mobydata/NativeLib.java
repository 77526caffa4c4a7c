package com.mobydata;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the MobyData engine's native helper (behind MobyDataDecoder): hands the engine its
 * low-level resource file and enables or disables the scanner. 1 is success.
 */
public class NativeLib {
    private boolean scanEnabled = true;
    private File resources;

    /** 1 when the resource file exists and an identifier is given; 0 otherwise. */
    public int SetLowLevelResourcesToEVL(Context context, String resourceFileName, String uniqueIdentifier) {
        File file = new File(resourceFileName);
        if (!file.isFile() || uniqueIdentifier == null || uniqueIdentifier.isEmpty()) {
            return 0;
        }
        resources = file;
        return 1;
    }

    public synchronized int scanEnable() {
        scanEnabled = true;
        return 1;
    }

    public synchronized int scanDisable() {
        scanEnabled = false;
        return 1;
    }
}
