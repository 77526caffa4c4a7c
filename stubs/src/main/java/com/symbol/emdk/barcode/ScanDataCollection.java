/*
 * Stand-in for the EMDK's decoded data event (com.symbol.emdk.barcode, not on Maven Central): one decoded
 * label with its type.
 */
package com.symbol.emdk.barcode;

import java.util.ArrayList;

public class ScanDataCollection {
    public enum LabelType { CODE11, CODE39, CODE93, CODE128, EAN8, EAN13, EAN128, UPCA, UPCE0, I2OF5, GS1_DATABAR, QRCODE, DATAMATRIX, PDF417 }

    private final ArrayList<ScanData> scanData = new ArrayList<>();

    /**
     * Always holds one label here, while the EMDK can deliver several at once in multi-barcode
     * mode.
     */
    ScanDataCollection(LabelType labelType, String data) {
        scanData.add(new ScanData(labelType, data));
    }

    public ArrayList<ScanData> getScanData() {
        return scanData;
    }

    public static class ScanData {
        private final LabelType labelType;
        private final String data;

        ScanData(LabelType labelType, String data) {
            this.labelType = labelType;
            this.data = data;
        }

        public LabelType getLabelType() {
            return labelType;
        }

        public String getData() {
            return data;
        }
    }
}
