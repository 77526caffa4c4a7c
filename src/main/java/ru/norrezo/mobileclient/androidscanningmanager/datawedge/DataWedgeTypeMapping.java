/*
 * Translates the label types reported by the scanning service into the names of
 * BarcodeTypeContract constants, so results from this source use the same names as the other
 * mapping. The table is built once in the constructor and only read afterwards.
 */
package ru.norrezo.mobileclient.androidscanningmanager.datawedge;

import java.util.HashMap;
import java.util.Map;

import ru.norrezo.mobileclient.androidscanningmanager.BarcodeTypeContract;

import static ru.norrezo.mobileclient.androidscanningmanager.BarcodeTypeContract.*;

class DataWedgeTypeMapping {
    private final Map<String, BarcodeTypeContract> map = new HashMap<>();

    DataWedgeTypeMapping() {
        map.put("LABEL-TYPE-CODE128", CODE128);
        map.put("LABEL-TYPE-I2OF5", I2OF5);
        map.put("LABEL-TYPE-CODE93", CODE93);
        map.put("LABEL-TYPE-CODE39", CODE39);
        map.put("LABEL-TYPE-EAN8", EAN8);
        map.put("LABEL-TYPE-EAN13", EAN13);
        map.put("LABEL-TYPE-UPCA", UPCA);
        map.put("LABEL-TYPE-UPCE0", UPCE);
        map.put("LABEL-TYPE-EAN128", EAN128);
        map.put("LABEL-TYPE-QRCODE", QRCODE);
        map.put("LABEL-TYPE-DATAMATRIX", DATAMATRIX);
        map.put("LABEL-TYPE-PDF417", PDF417);
        map.put("LABEL-TYPE-GS1-DATAMATRIX", GS1_DATAMATRIX);
        map.put("LABEL-TYPE-GS1-DATABAR", GS1_DATABAR);
        map.put("LABEL-TYPE-CODE11", CODE11);
    }

    /**
     * For example, "LABEL-TYPE-UPCE0" gives UPCE's name(); an unmapped label or null makes the
     * lookup return null, name() throws, and the original string is returned as is.
     */
    String getUnifiedLabel(String original) {
        try {
            original = map.get(original).name();
        } catch (Exception e){
            // unknown type: the original label is kept
        }
        return original;
    }
}
