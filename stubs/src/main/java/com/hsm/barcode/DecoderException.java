package com.hsm.barcode;

/**
 * Stand-in for the Honeywell decode library's error: 5 timeout, 11 cancelled, 6 no image, 4 bad
 * setting, 1 not connected.
 */
public class DecoderException extends Exception {
    private final int errorCode;

    public DecoderException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
