package com.zebra.adc.decoder;

import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.SymbologyConfig;

/**
 * Stand-in for the vendor helper that applies a symbology's settings to the Honeywell decode
 * library (used by Honeywell2DDecoder).
 */
public class SymbologyConfiguration {
    /** Applies the settings to the given symbology; false when the library refuses them. */
    public boolean SetSymbologySettings(Decoder decoder, BarcodeSymbologyID symbologyID, SymbologyConfig config) {
        config.symID = symbologyID.symID;
        try {
            decoder.setSymbologyConfig(config);
            return true;
        } catch (DecoderException e) {
            return false;
        }
    }

    /** A symbology of the decode library. */
    public static class BarcodeSymbologyID {
        public final int symID;

        public BarcodeSymbologyID(int symID) {
            this.symID = symID;
        }
    }
}
