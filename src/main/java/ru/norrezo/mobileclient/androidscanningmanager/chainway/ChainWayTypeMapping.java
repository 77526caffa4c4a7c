/*
 * Holds two lookup tables for the decoder. One turns the symbology names the SDK reports into
 * BarcodeTypeContract constant names, and the other turns failed decode result codes into readable
 * status names. Several device spellings share one constant, such as "I2OF5" and
 * "INTERLEAVED_2_OF_5", or "QR" and "QRCODE".
 */
package ru.norrezo.mobileclient.androidscanningmanager.chainway;

import java.util.HashMap;
import java.util.Map;

import ru.norrezo.mobileclient.androidscanningmanager.BarcodeTypeContract;

class ChainWayTypeMapping {
    private final Map<String, BarcodeTypeContract> typeMap;
    /**
     * Covers result codes 0 to -3; ChainWayScanner consults it only for codes other than 1.
     */
    private final Map<Integer, String> statusMap;

    ChainWayTypeMapping() {
        typeMap = new HashMap<>();

        typeMap.put("CODE128", BarcodeTypeContract.CODE128);
        typeMap.put("INTERLEAVED_2_OF_5", BarcodeTypeContract.I2OF5);
        typeMap.put("I2OF5", BarcodeTypeContract.I2OF5);
        typeMap.put("CODE93", BarcodeTypeContract.CODE93);
        typeMap.put("CODE39", BarcodeTypeContract.CODE39);
        typeMap.put("EAN8", BarcodeTypeContract.EAN8);
        typeMap.put("EAN13", BarcodeTypeContract.EAN13);
        typeMap.put("UPCA", BarcodeTypeContract.UPCA);
        typeMap.put("UPCE0", BarcodeTypeContract.UPCE);
        typeMap.put("UPCE", BarcodeTypeContract.UPCE);
        typeMap.put("EAN128", BarcodeTypeContract.EAN128);
        typeMap.put("QR", BarcodeTypeContract.QRCODE);
        typeMap.put("QRCODE", BarcodeTypeContract.QRCODE);
        typeMap.put("DATAMATRIX", BarcodeTypeContract.DATAMATRIX);
        typeMap.put("PDF417", BarcodeTypeContract.PDF417);
        typeMap.put("GS1_DATAMATRIX", BarcodeTypeContract.GS1_DATAMATRIX);
        typeMap.put("GS1_DataBar", BarcodeTypeContract.GS1_DATABAR);
        typeMap.put("GS1_DATABAR", BarcodeTypeContract.GS1_DATABAR);
        typeMap.put("CODE11", BarcodeTypeContract.CODE11);

        statusMap = new HashMap<>();
        statusMap.put(0, "DECODE_TIMEOUT");
        statusMap.put(-1, "DECODE_CANCEL");
        statusMap.put(-2, "DECODE_FAILURE");
        statusMap.put(-3, "DECODE_ENGINE_ERROR");
    }

    String getErrorByStatus(int status) {
        // For example, -2 returns "DECODE_FAILURE", while 5 is not a key and returns "SCAN
        // FAILED".
        if(statusMap.containsKey(status)){
            return statusMap.get(status);
        }

        return "SCAN FAILED";
    }

    String getUnifiedLabel(String labelFromDevice) {
        try{
            // The lookup is case-sensitive, which is why "GS1_DataBar" and "GS1_DATABAR" need
            // separate entries. A miss or a null label makes type.name() throw, and the empty
            // catch falls through to return the label unchanged, so "AZTEC" stays "AZTEC".
            BarcodeTypeContract type = typeMap.get(labelFromDevice);
            return  type.name();
        } catch (Exception e){}

        return labelFromDevice;
    }
}
