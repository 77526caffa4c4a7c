package com.rscja.barcode;

import com.rscja.team.qcom.barcode.DecoderFactory;

/**
 * The SDK's entry to barcode decoding: the decoder of this device's scan engine.
 */
public class BarcodeFactory {
    private static final BarcodeFactory INSTANCE = new BarcodeFactory();

    private BarcodeFactory() {
    }

    public static BarcodeFactory getInstance() {
        return INSTANCE;
    }

    /** The decoder of the scan engine this device has, or null when no known engine is found. */
    public BarcodeDecoder getBarcodeDecoder() {
        return DecoderFactory.getInstance().getDecoder();
    }
}
