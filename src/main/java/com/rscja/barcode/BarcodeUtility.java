package com.rscja.barcode;

/** The scanner service's modules that its keyboard helper opens, closes and scans with. */
public class BarcodeUtility {
    /** A module, with the function code the scanner service knows it by. */
    public enum ModuleType {
        BARCODE(0),
        RFID(1);

        private final int value;

        ModuleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
