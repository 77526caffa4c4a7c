/*
 * Translates integer symbology identifiers into fixed name strings through one eagerly created
 * shared instance. getBarcodeName is a single switch: listed identifiers map to constant strings,
 * and anything else, including gaps in the sequence, comes back as its own decimal text, so the
 * method never returns null.
 */
package com.rscja.team.qcom.barcode;

import com.rscja.deviceapi.interfaces.IBarcodeSymbolUtility;

/**
 * Implements IBarcodeSymbolUtility, so callers holding that interface get this mapping; the
 * private constructor leaves getInstance as the only way to reach it.
 */
public class BarcodeSymbolNames implements IBarcodeSymbolUtility {
    /**
     * Created when the class is initialised, so getInstance needs no locking and returns the same
     * object on every call.
     */
    private static BarcodeSymbolNames INSTANCE = new BarcodeSymbolNames();

    private BarcodeSymbolNames() {
    }

    public static BarcodeSymbolNames getInstance() {
        return INSTANCE;
    }

    /**
     * Looks up symbolId in the switch and returns the matching name. Identifiers 0 to 7 and 9 to
     * 51 are listed, plus 10001; 8 has no case, so getBarcodeName(8) returns "8", while
     * getBarcodeName(25) returns "QR" and getBarcodeName(-1) returns "-1". No two identifiers
     * share a name, so related names such as "GS1_128" and "EAN128" come back under their own
     * separate identifiers.
     */
    @Override
    public String getBarcodeName(int symbolId) {
        // The null start value is never returned because every case, including default, assigns
        // symbolName before its break.
        String symbolName = null;
        switch (symbolId) {
            case 0:
                symbolName = "AZTEC";
                break;
            case 1:
                symbolName = "CODABAR";
                break;
            case 2:
                symbolName = "CODE11";
                break;
            case 3:
                symbolName = "CODE128";
                break;
            case 4:
                symbolName = "CODE39";
                break;
            case 5:
                symbolName = "CODE93";
                break;
            case 6:
                symbolName = "EAN8";
                break;
            case 7:
                symbolName = "EAN13";
                break;
            case 9:
                symbolName = "MAXICODE";
                break;
            case 10:
                symbolName = "MICROPDF";
                break;
            case 11:
                symbolName = "PDF417";
                break;
            case 12:
                symbolName = "UPCA";
                break;
            case 13:
                symbolName = "UPCE0";
                break;

            case 14:
                symbolName = "BPO";
                break;
            case 15:
                symbolName = "CANPOST";
                break;
            case 16:
                symbolName = "AUSPOST";
                break;
            case 17:
                symbolName = "IATA";
                break;
            case 18:
                symbolName = "CODABLOCK";
                break;
            case 19:
                symbolName = "JAPOST";
                break;
            case 20:
                symbolName = "PLANET";
                break;
            case 21:
                symbolName = "DUTCHPOST";
                break;
            case 22:
                symbolName = "TELEPEN";
                break;
            case 23:
                symbolName = "MSI";
                break;
            case 24:
                symbolName = "TLCODE39";
                break;
            case 25:
                symbolName = "QR";
                break;
            case 26:
                symbolName = "KOREAPOST";
                break;
            case 27:
                symbolName = "MATRIX25";
                break;
            case 28:
                symbolName = "CODE32";
                break;
            case 29:
                symbolName = "GRIDMATRIX";
                break;
            case 30:
                symbolName = "HANXIN";
                break;
            case 31:
                symbolName = "GS1_128";
                break;
            case 32:
                symbolName = "USPS4CB";
                break;
            case 33:
                symbolName = "US_POSTALS1";
                break;
            case 34:
                symbolName = "POSTAL_4I";
                break;
            case 35:
                symbolName = "CODABLOCK_A";
                break;
            case 36:
                symbolName = "CODE49";
                break;
            case 37:
                symbolName = "INFOMAIL";
                break;
            case 38:
                symbolName = "GS1_DataBar";
                break;
            case 39:
                symbolName = "GS1_DataBar_Limited";
                break;
            case 40:
                symbolName = "GS1_DataBar_Expanded";
                break;

            case 41:
                symbolName = "NEC_2_OF_5";
                break;
            case 42:
                symbolName = "CHINAPOST";
                break;
            case 43:
                symbolName = "DATAMATRIX";
                break;
            case 44:
                symbolName = "DISCRETE_2_OF_5";
                break;
            case 45:
                symbolName = "INTERLEAVED_2_OF_5";
                break;
            case 46:
                symbolName = "EAN128";
                break;
            case 47:
                symbolName = "UPC_E1";
                break;
            case 48:
                symbolName = "CODE_16K";
                break;
            case 49:
                symbolName = "UPC_D";
                break;
            case 50:// The symbology as trioptic
                symbolName = "TRIOPTIC";
                break;
            case 51:// The symbology as Micro QR
                symbolName = "MICRO_QR";
                break;
            // The only identifier outside the 0 to 51 run; it is matched exactly, so neighbours
            // such as 10000 or 10002 fall to default.
            case 10001:
                symbolName = "GS1_DATAMATRIX";
                break;

            default:
                // String concatenation turns the unmatched number into its decimal form, so
                // callers always get printable text; for example 52 yields "52".
                symbolName = symbolId + "";
                break;
        }
        return symbolName;
    }

}
