/*
 * Lets Robolectric tests run the EMDK scanner's Java code without the Qt C++ library, so a test
 * can check the exact order of messages the scanner sent as plain strings.
 */
package ru.norrezo.mobileclient.androidscanningmanager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the Qt C++ side of BarcodeScannerEMDK's instance natives: records each call; StateChanged answers true. */
@Implements(BarcodeScannerEMDK.class)
public class ShadowBarcodeScannerEMDK {
    /**
     * Static, so it is shared by every instance and every test; nothing here clears it, so a test
     * must clear it first or it will see earlier calls.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected void LogReceived(String message) { calls.add("LogReceived(" + message + ")"); }

    @Implementation
    protected void ErrorReceived(String exception) { calls.add("ErrorReceived(" + exception + ")"); }

    @Implementation
    protected void DataRecieved(String labelType, String data) { calls.add("DataRecieved(" + labelType + ", " + data + ")"); }

    @Implementation
    protected boolean StateChanged(int state) {
        calls.add("StateChanged(" + state + ")");
        return true;
    }
}
