package com.rscja.team.qcom;

import android.os.Build;

import java.util.Locale;

/**
 * What the SDK knows of the device it runs on.
 */
public class DeviceConfiguration_qcom {
    /**
     * The scan engines' native libraries are Android builds shipped with the device: they are
     * loaded only inside Android's own runtime.
     */
    public static boolean isLoadLibrary = System.getProperty("java.vm.name", "").contains("Dalvik");

    /**
     * The device model key "MODEL_BOARD_VERSION": Build.MODEL, Build.BOARD in upper case, and the
     * Android release times ten, e.g. "C66_SMD450_90" for a C66 on board smd450 with Android 9.
     */
    public static String getModel() {
        String[] release = Build.VERSION.RELEASE.split("\\.");
        int version = 0;
        try {
            version = Integer.parseInt(release[0]) * 10;
            if (release.length > 1) {
                version += Integer.parseInt(release[1]);
            }
        } catch (NumberFormatException e) {
            // a release name without digits: the model key keeps version 0
        }
        return Build.MODEL + "_" + Build.BOARD.toUpperCase(Locale.ROOT) + "_" + version;
    }
}
