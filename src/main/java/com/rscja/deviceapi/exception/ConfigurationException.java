package com.rscja.deviceapi.exception;

/** Thrown when a reader cannot be set up on this device, e.g. when its module does not open. */
public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
