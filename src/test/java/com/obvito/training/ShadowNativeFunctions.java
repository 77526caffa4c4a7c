/*
 * Robolectric runs these static methods in place of NativeFunctions' own, so each callback from
 * the activity lands as text in one shared list.
 */
package com.obvito.training;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the Qt C++ side of NativeFunctions: records each call as "name(args)". */
@Implements(NativeFunctions.class)
public class ShadowNativeFunctions {
    /**
     * Static and never cleared here, so entries pile up across calls until a reader clears them.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void onReceiveScanner(String scanData) { calls.add("onReceiveScanner(" + scanData + ")"); }

    @Implementation
    protected static void onReceiveScreenON() { calls.add("onReceiveScreenON()"); }

    @Implementation
    protected static void onReceiveScreenOFF() { calls.add("onReceiveScreenOFF()"); }

    @Implementation
    protected static void onPostResume() { calls.add("onPostResume()"); }
}
