/*
 * Translates single-letter scan type codes into the name() of a BarcodeTypeContract constant and
 * passes unknown codes through unchanged.
 */
package ru.norrezo.mobileclient.androidscanningmanager.honeywell;

import java.util.HashMap;
import java.util.Map;

import ru.norrezo.mobileclient.androidscanningmanager.BarcodeTypeContract;

class HoneywellTypeMapping {
    /**
     * Filled once in the constructor and not modified afterwards.
     */
    private final Map<String, BarcodeTypeContract> map = new HashMap<>();

    HoneywellTypeMapping() {

        map.put("j", BarcodeTypeContract.CODE128);
        map.put("e", BarcodeTypeContract.I2OF5);
        map.put("i", BarcodeTypeContract.CODE93);
        map.put("b", BarcodeTypeContract.CODE39);
        map.put("D", BarcodeTypeContract.EAN8);
        map.put("d", BarcodeTypeContract.EAN13);
        map.put("c", BarcodeTypeContract.UPCA);
        map.put("E", BarcodeTypeContract.UPCE);
        map.put("I", BarcodeTypeContract.EAN128);
        map.put("s", BarcodeTypeContract.QRCODE);
        map.put("w", BarcodeTypeContract.DATAMATRIX);
        map.put("r", BarcodeTypeContract.PDF417);
        map.put("y", BarcodeTypeContract.GS1_DATABAR);
        map.put("h", BarcodeTypeContract.CODE11);
    }

    /**
     * For a missing key, map.get returns null and name() throws NullPointerException, which is
     * caught so the input is returned as is: "j" gives "CODE128", "z" gives "z", and null gives
     * null.
     */
    String getUnifiedLabel(String original) {
        try {
            original = map.get(original).name();
        } catch (Exception ignored) {
        }
        return original;
    }
}
