package com.hsm.barcode;

/**
 * Stand-in for the Honeywell decode library's decode-window types; the SDK passes a DecodeWindow
 * through without reading it.
 */
public class DecodeWindowing {
    public static class DecodeWindow {
    }
}
