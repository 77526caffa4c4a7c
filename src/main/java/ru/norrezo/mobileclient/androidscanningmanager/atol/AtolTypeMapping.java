/*
 * Translates the symbology names the device reports into BarcodeTypeContract constant names. Any
 * name missing from the table is returned as the device sent it.
 */
package ru.norrezo.mobileclient.androidscanningmanager.atol;

import java.util.HashMap;
import java.util.Map;

import ru.norrezo.mobileclient.androidscanningmanager.BarcodeTypeContract;

class AtolTypeMapping {
    /**
     * Keys must match the device strings exactly, including case, spaces and hyphens.
     */
    private final Map<String, BarcodeTypeContract> map;

    AtolTypeMapping(){
        map = new HashMap<>();
        map.put("Code 128", BarcodeTypeContract.CODE128);
        map.put("Interleaved 2 of 5", BarcodeTypeContract.I2OF5);
        map.put("Code 93", BarcodeTypeContract.CODE93);
        map.put("Code 39", BarcodeTypeContract.CODE39);
        map.put("EAN-8", BarcodeTypeContract.EAN8);
        map.put("EAN-13", BarcodeTypeContract.EAN13);
        map.put("UPC-A", BarcodeTypeContract.UPCA);
        map.put("UPC-E", BarcodeTypeContract.UPCE);
        map.put("EAN-128", BarcodeTypeContract.EAN128);
        map.put("QR Code", BarcodeTypeContract.QRCODE);
        map.put("Data Matrix", BarcodeTypeContract.DATAMATRIX);
        map.put("PDF-417", BarcodeTypeContract.PDF417);
        map.put("GS1 DataBar", BarcodeTypeContract.GS1_DATABAR);
        map.put("Code 11", BarcodeTypeContract.CODE11);
    }

    String getUnifiedLabel(String labelFromDevice) {
        try{
            // An unknown or null label yields null here, so type.name() throws
            // NullPointerException, and the empty catch turns that into the fallback below. For
            // example, "EAN-13" returns "EAN13", while "Codabar" is returned unchanged.
            BarcodeTypeContract type = map.get(labelFromDevice);
            return  type.name();
        } catch (Exception e){}

        return labelFromDevice;
    }
}
