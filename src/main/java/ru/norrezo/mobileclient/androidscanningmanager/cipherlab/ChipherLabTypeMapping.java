/*
 * Translates the reader's barcode type labels into the names of BarcodeTypeContract constants; the
 * table is filled once in the constructor and only read afterwards.
 */
package ru.norrezo.mobileclient.androidscanningmanager.cipherlab;

import java.util.HashMap;
import java.util.Map;

import ru.norrezo.mobileclient.androidscanningmanager.BarcodeTypeContract;

import static ru.norrezo.mobileclient.androidscanningmanager.BarcodeTypeContract.*;

class ChipherLabTypeMapping {
    private final Map<String, BarcodeTypeContract> map = new HashMap<>();

    ChipherLabTypeMapping() {
        map.put("Code 128", CODE128);
        map.put("Interleaved 2 of 5", I2OF5);
        map.put("Code 93", CODE93);
        map.put("Code 39", CODE39);
        map.put("EAN8", EAN8);
        map.put("EAN13", EAN13);
        map.put("UPC A", UPCA);
        map.put("UPC E0", UPCE);
        map.put("GS1-128 (EAN 128)", EAN128);
        map.put("QR Code", QRCODE);
        map.put("Data Matrix", DATAMATRIX);
        map.put("PDF417", PDF417);
        map.put("Code 11", CODE11);
    }

    /**
     * Returns the mapped constant's name(), so "UPC E0" yields UPCE's name; an unmapped label or
     * null makes the lookup return null, name() throws, and the input comes back unchanged.
     */
    String getUnifiedLabel(String original) {
        try {
            original = map.get(original).name();
        } catch (Exception ignored) {
            // unknown type: the original label is kept
        }
        return original;
    }
}
