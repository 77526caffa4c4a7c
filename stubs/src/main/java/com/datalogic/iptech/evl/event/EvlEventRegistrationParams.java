package com.datalogic.iptech.evl.event;

/**
 * Stand-in for the EVL engine's event registration: the event types wanted.
 */
public class EvlEventRegistrationParams {
    public int eventType;
}
