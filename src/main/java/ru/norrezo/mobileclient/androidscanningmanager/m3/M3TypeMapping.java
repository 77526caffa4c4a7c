/*
 * Translates the barcode type names sent by the M3 scanner service into BarcodeTypeContract
 * constant names. The table is filled once in the constructor. Lookups never throw: names that are
 * unknown are returned as they came in.
 */
package ru.norrezo.mobileclient.androidscanningmanager.m3;

import java.util.HashMap;
import java.util.Map;

import ru.norrezo.mobileclient.androidscanningmanager.BarcodeTypeContract;

class M3TypeMapping {

    private final Map<String, BarcodeTypeContract> map;

    M3TypeMapping(){
        map = new HashMap<>();

        map.put("Code 128", BarcodeTypeContract.CODE128);
        map.put("Interleaved 2 of 5", BarcodeTypeContract.I2OF5);
        map.put("Code 93", BarcodeTypeContract.CODE93);
        map.put("Code 39", BarcodeTypeContract.CODE39);
        map.put("EAN-8", BarcodeTypeContract.EAN8);
        map.put("EAN-13", BarcodeTypeContract.EAN13);
        map.put("UPC-A", BarcodeTypeContract.UPCA);
        // Only the UPC-E0 variant is mapped; other UPC-E spellings fall through to the raw label.
        map.put("UPC-E0", BarcodeTypeContract.UPCE);
        map.put("EAN-128", BarcodeTypeContract.EAN128);
        map.put("QR Code", BarcodeTypeContract.QRCODE);
        map.put("DataMatrix", BarcodeTypeContract.DATAMATRIX);
        map.put("PDF-417", BarcodeTypeContract.PDF417);
        map.put("GS1 Databar", BarcodeTypeContract.GS1_DATABAR);
        map.put("Code 11", BarcodeTypeContract.CODE11);
    }

    /**
     * For "Code 128" this returns the name() of CODE128. For a name not in the table, such as
     * "Codabar", map.get gives null, and calling name() on it throws. The catch then returns
     * "Codabar" unchanged, and a null key likewise comes back as null.
     */
    String getUnifiedLabel(String key){
        try {
            return map.get(key).name();
        }
        catch (Exception ex){
            return key;
        }
    }
}
