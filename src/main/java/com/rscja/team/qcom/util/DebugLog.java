package com.rscja.team.qcom.util;

import android.util.Log;

/**
 * The SDK's log. Debug-level lines (debug, log, logD, print) are written only while debugging is on:
 * `setprop log.tag.DebugLog DEBUG` on the device. info writes info lines, error error lines.
 * Null messages are written as "null".
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static void debug(String tag, String msg) {
        if (isDebug()) Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logD(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
