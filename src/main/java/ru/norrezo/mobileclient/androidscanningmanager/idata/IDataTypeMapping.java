/*
 * Maps character scan type codes to BarcodeTypeContract constant names and falls back to the
 * character itself for codes not in the table.
 */
package ru.norrezo.mobileclient.androidscanningmanager.idata;

import java.util.HashMap;
import java.util.Map;

import ru.norrezo.mobileclient.androidscanningmanager.BarcodeTypeContract;

class IDataTypeMapping {
    private final Map<Character, BarcodeTypeContract> map = new HashMap<>();

    IDataTypeMapping() {
        map.put('j', BarcodeTypeContract.CODE128);
        map.put('e', BarcodeTypeContract.I2OF5);
        map.put('i', BarcodeTypeContract.CODE93);
        map.put('b', BarcodeTypeContract.CODE39);
        map.put('D', BarcodeTypeContract.EAN8);
        map.put('d', BarcodeTypeContract.EAN13);
        map.put('c', BarcodeTypeContract.UPCA);
        map.put('E', BarcodeTypeContract.UPCE);

        map.put('I', BarcodeTypeContract.EAN128);
        map.put('s', BarcodeTypeContract.QRCODE);
        map.put('w', BarcodeTypeContract.DATAMATRIX);
        map.put('r', BarcodeTypeContract.PDF417);

        map.put('h', BarcodeTypeContract.CODE11);
    }

    String getUnifiedLabel(Character codeId) {
        String label;

        try {
            // For an unmapped code, map.get returns null and name() throws, which lands in the
            // fallback: 'j' gives "CODE128" and 'z' gives "z". A null codeId makes the fallback's
            // toString throw, so callers must pass a value.
            label = map.get(codeId).name();
        } catch (Exception ignored) {
            label = codeId.toString();
        }

        return label;
    }
}
