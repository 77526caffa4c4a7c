package com.hsm.barcode;

/**
 * Stand-in for the Honeywell decode library's ImageAttributes, handed to the Decoder; the SDK reads none of
 * its settings.
 */
public class ImageAttributes {
}
