/*
 * Hands out the BarcodeDecoder held by DecoderManager through one eagerly created instance, gated
 * by a module-state check.
 */
package com.rscja.team.qcom.barcode;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.team.qcom.zebra.DecoderManager;

public class DecoderFactory {
    private static DecoderFactory INSTANCE = new DecoderFactory();

    private DecoderFactory() {
    }

    public static DecoderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * getModuleState returns 1 as written, so this yields DecoderManager's decoder and the null
     * return is not reached.
     */
    public BarcodeDecoder getDecoder() {
        if (getModuleState() == 1) {
                return DecoderManager.getInstance().getBarcodeDecoder();
        }
        return null;
    }

    // The module state is always reported as open (1).
    private int getModuleState() {
        return 1;
    }
}
