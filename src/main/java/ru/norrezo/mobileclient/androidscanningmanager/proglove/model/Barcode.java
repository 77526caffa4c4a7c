package ru.norrezo.mobileclient.androidscanningmanager.proglove.model;

/**
 * Scanned barcode model
 *
 * @param barcode - barcode data
 * @param symbology - barcode symbology
 */
public class Barcode {
    /**
     * Both fields are public and mutable. The symbology is kept as a raw string and is not checked
     * against Symbology here.
     */
    public String barcode;
    public String symbology;

    public Barcode(String barcode, String symbology) {
        this.barcode = barcode;
        this.symbology = symbology;
    }
}
