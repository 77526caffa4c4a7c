/*
 * Static native entry points that report scanner data, screen on/off changes and activity resume.
 */
package com.obvito.training;

public class NativeFunctions {
    public static native void onReceiveScanner(String scanData);
    public static native void onReceiveScreenON();
    public static native void onReceiveScreenOFF();
	public static native void onPostResume();
}
