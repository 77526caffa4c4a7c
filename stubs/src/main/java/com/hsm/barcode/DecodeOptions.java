package com.hsm.barcode;

/**
 * Stand-in for the Honeywell decode library's DecodeOptions, handed to the Decoder; the SDK reads none of
 * its settings.
 */
public class DecodeOptions {
}
