package com.datalogic.iptech.evl.result;

/**
 * Stand-in for the EVL engine's result registration (no settings are read).
 */
public class EvlResultRegistrationParams {
}
