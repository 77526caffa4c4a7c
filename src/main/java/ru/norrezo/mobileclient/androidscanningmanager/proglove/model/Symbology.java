/*
 * Enumerates the barcode symbologies and resolves a symbology name to its constant regardless of
 * case. The lookup walks values() in declaration order, comparing each constant's name until one
 * matches.
 */
package ru.norrezo.mobileclient.androidscanningmanager.proglove.model;

/**
 * Barcode symbologies that supported by ProGlove devices
 */
public enum Symbology {
    /**
     * UNKNOWN is an ordinary constant; getByName returns it only when the given name is itself
     * "unknown" in some letter case.
     */
    UNKNOWN,
    D25,
    IATA,
    UPCA,
    UPCE_3,
    EAN_8,
    EAN_13,
    CODE_49,
    GS1_128,
    UPCE1,
    CODE_16,
    CODE39_FULL_ASCII,
    UPCD,
    TRIOPTIC,
    BOOKLAND,
    COUPON_CODE,
    NW7,
    ISBT_28,
    MICRO_PDF,
    MICRO_PDF_CCA,
    POSTNET_US,
    PLANET_US,
    CODE_32,
    ISBT_128_CONCAT,
    POSTAL_JAPAN,
    POSTAL_AUSTRALIA,
    POSTAL_DUTCH,
    MAXICODE,
    POSTBAR_CA,
    POSTAL_UK,
    MACRO_PDF_417,
    QR_CODE,
    MICRO_QR_CODE,
    AZTEC_CODE,
    AZTEC_CODE_RUNE,
    FRENCH_LOTTERY,
    GS1_DATABAR_14,
    GS1_DATABAR_LIMITED,
    GS1_DATABAR_EXPANDED,
    PARAMETER_FNC3,
    STATE4_US,
    STATE4_US4,
    SCANLET_WEBCODE,
    CUE_CAT_CODE,
    UPCA_2,
    UPCE_2,
    EAN_8_2,
    EAN_13_2,
    UPCE1_2,
    COMPOSITE_CC_A_GS1_128,
    COMPOSITE_CC_A_EAN_13,
    COMPOSITE_CC_A_EAN_8,
    COMPOSITE_CC_A_GS1_DATABAR_EXPANDED,
    COMPOSITE_CC_A_GS1_DATABAR_LIMITED,
    COMPOSITE_CC_A_GS1_DATABAR_14,
    COMPOSITE_CC_A_UPC_A,
    COMPOSITE_CC_A_UPC_E,
    COMPOSITE_CC_C_GS1_128,
    COMPOSITE_CC_B_GS1_128,
    COMPOSITE_CC_B_EAN_13,
    COMPOSITE_CC_B_EAN_8,
    COMPOSITE_CC_B_GS1_DATABAR_EXPANDED,
    COMPOSITE_CC_B_GS1_DATABAR_LIMITED,
    COMPOSITE_CC_B_GS1_DATABAR_14,
    COMPOSITE_CC_B_UPC_A,
    COMPOSITE_CC_B_UPC_E,
    SIGNATURE,
    MATRIX_2_OF_5,
    C_2_OF_5,
    KOREAN_3_OF_5,
    UPCA_5,
    UPCE_5,
    EAN_8_5,
    UPCE1_5,
    MULTIPACKET_FORMAT,
    MACRO_MICRO_PDF,
    OCRB,
    RSS_GS1_DATABAR_EXPANDED_COUPON;

    /**
     * Matching uses equalsIgnoreCase, so "qr_code" returns QR_CODE; underscores and digits must
     * match the constant name exactly, as no other normalisation is done.
     */
    public static Symbology getByName(String name) throws Exception {
        for (Symbology sym: values()) {
            if (sym.name().equalsIgnoreCase(name)) {
                return sym;
            }
        }
        // A null or unmatched name throws a checked Exception, so callers must catch or declare
        // it.
        throw new Exception("unknown symbology with name: " + name);
    }
}
