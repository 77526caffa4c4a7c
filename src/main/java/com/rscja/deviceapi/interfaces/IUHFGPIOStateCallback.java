package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.GpioInputState;

import java.util.List;

/** Receives the reader's GPIO inputs each time they change. */
public interface IUHFGPIOStateCallback {
    void inputStateCallback(List<GpioInputState> inputStates);
}
