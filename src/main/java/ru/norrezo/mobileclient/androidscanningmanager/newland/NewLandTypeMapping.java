/*
 * Translates the numeric barcode type codes reported by a Newland scanner into the names of
 * BarcodeTypeContract constants. The table is filled once in the package-private constructor and
 * is only read afterwards.
 */
package ru.norrezo.mobileclient.androidscanningmanager.newland;

import java.util.HashMap;
import java.util.Map;

import ru.norrezo.mobileclient.androidscanningmanager.BarcodeTypeContract;

/**
 * Маппер кодов для сканера Newland.
 */
public class NewLandTypeMapping {
    /**
     * The keys are raw type codes as they arrive in the scan-result intent, and the values are the
     * unified types.
     */
    private final Map<Integer, BarcodeTypeContract> map = new HashMap<>();

    NewLandTypeMapping() {
        map.put(0x02, BarcodeTypeContract.CODE128);
        map.put(0x08, BarcodeTypeContract.I2OF5);
        map.put(0x11, BarcodeTypeContract.CODE93);
        map.put(0x0D, BarcodeTypeContract.CODE39);
        map.put(0x04, BarcodeTypeContract.EAN8);
        map.put(0x05, BarcodeTypeContract.EAN13);
        map.put(0x07, BarcodeTypeContract.UPCA);
        map.put(0x06, BarcodeTypeContract.UPCE);
        map.put(0x03, BarcodeTypeContract.EAN128);
        map.put(0x21, BarcodeTypeContract.QRCODE);
        map.put(0x23, BarcodeTypeContract.DATAMATRIX);
        map.put(0x20, BarcodeTypeContract.PDF417);
        map.put(0x1F, BarcodeTypeContract.GS1_DATABAR);
        map.put(0x1C, BarcodeTypeContract.CODE11);
    }

    /**
     * получение кода для единого формата
     */
    String getUnifiedLabel(int typeCode) {
        String result;
        try {
            // For an unmapped code, map.get returns null and name() throws, so the catch returns
            // the code's decimal digits instead. For example, 0x21 gives "QRCODE", an unmapped
            // 0x30 gives "48", and a missing extra (-1) gives "-1".
            result = map.get(typeCode).name();
        } catch (Exception e) {
            result = String.valueOf(typeCode);
        }
        return result;
    }
}
