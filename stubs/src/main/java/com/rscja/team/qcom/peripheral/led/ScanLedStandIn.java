package com.rscja.team.qcom.peripheral.led;

/**
 * Stand-in for the scan LED hardware behind the per-model ScanLed drivers: the LED's state, which
 * a test or the example reads instead of looking at the device.
 */
public abstract class ScanLedStandIn extends ScanLed {
    private volatile boolean on;
    private volatile int timesOn;

    @Override
    public synchronized void turnOn() {
        timesOn++;
        on = true;
    }

    @Override
    public synchronized void turnOff() {
        on = false;
    }

    public boolean isOn() {
        return on;
    }

    /** How often the LED has been switched on. */
    public int getTimesOn() {
        return timesOn;
    }
}
