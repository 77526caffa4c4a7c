/*
 * Names the states a scanning device can be in and looks one up by its name, ignoring case.
 */
package ru.norrezo.mobileclient.androidscanningmanager.proglove.model;

public enum DeviceState {
    UNKNOWN,
    LOCKED,
    UNLOCKED,
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    ERROR,
    RECONNECTING,
    SETTING_UP,
    SEARCHING;

    public static DeviceState getByName(String name) throws Exception {
        for (DeviceState state: values()) {
            if (state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        // A null or unmatched name throws a checked Exception instead of yielding UNKNOWN.
        throw new Exception("unknown state with name: " + name);
    }
}
