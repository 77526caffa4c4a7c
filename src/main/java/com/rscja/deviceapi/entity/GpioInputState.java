package com.rscja.deviceapi.entity;

/** One GPIO input of the reader ("GPIO1".."GPIO4") and its level, 0 or 1. */
public class GpioInputState {
    private final String name;
    private final int state;

    public GpioInputState(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
