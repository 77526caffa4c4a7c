package com.rscja.barcode;

/**
 * TEMPORARY placeholder on the scanner-manager branch only: the barcode-decoding branch writes the real
 * factory (over DecoderFactory); the lead keeps that one when merging. Do not edit or rely on it.
 */
public class BarcodeFactory {
    private static final BarcodeFactory INSTANCE = new BarcodeFactory();

    public static BarcodeFactory getInstance() {
        return INSTANCE;
    }

    public BarcodeDecoder getBarcodeDecoder() {
        return null;
    }
}
