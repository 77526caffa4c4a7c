/*
 * Stand-in for Urovo's trigger mode setting (android.device.scanner.configuration, part of the device's firmware;
 * not on Maven Central): the trigger mode value the app sets, HOST.
 */
package android.device.scanner.configuration;

public enum Triggering {
    HOST(0);

    private final int value;

    Triggering(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
