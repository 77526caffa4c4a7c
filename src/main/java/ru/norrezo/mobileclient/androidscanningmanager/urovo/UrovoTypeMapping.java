/*
 * Translates Urovo barcode type bytes into the shared BarcodeTypeContract names used when scans
 * are reported.
 */
package ru.norrezo.mobileclient.androidscanningmanager.urovo;

import java.util.HashMap;
import java.util.Map;

import ru.norrezo.mobileclient.androidscanningmanager.BarcodeTypeContract;

class UrovoTypeMapping {
    private final Map<Byte, BarcodeTypeContract> map = new HashMap<>();
    UrovoTypeMapping(){
        map.put((byte) 8, BarcodeTypeContract.CODE128);
        map.put((byte) 4, BarcodeTypeContract.I2OF5);
        map.put((byte) 7, BarcodeTypeContract.CODE93);
        map.put((byte) 1, BarcodeTypeContract.CODE39);
        map.put((byte) 12, BarcodeTypeContract.EAN8);
        map.put((byte) 11, BarcodeTypeContract.EAN13);
        map.put((byte) 9, BarcodeTypeContract.UPCA);
        map.put((byte) 10, BarcodeTypeContract.UPCE);
        map.put((byte) 42, BarcodeTypeContract.EAN128);
        map.put((byte) 31, BarcodeTypeContract.QRCODE);
        map.put((byte) 23, BarcodeTypeContract.DATAMATRIX);
        map.put((byte) 22, BarcodeTypeContract.PDF417);
        map.put((byte) 17, BarcodeTypeContract.GS1_DATABAR);
        map.put((byte) 46, BarcodeTypeContract.CODE11);
    }

    /**
     * The byte autoboxes, so it matches the (byte) keys above. On a miss map.get returns null,
     * .name() throws, and the catch falls back to the decimal byte: type 8 gives "CODE128", type 5
     * gives "5", and (byte)200 gives "-56".
     */
    String getUnifiedLabel(byte type) {
        String result;
        try {
            result = map.get(type).name();
        } catch (Exception ignore) {
            result = String.valueOf(type);
        }
        return result;
    }
}
