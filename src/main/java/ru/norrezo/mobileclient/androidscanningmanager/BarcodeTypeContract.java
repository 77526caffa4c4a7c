/*
 * Lists the barcode symbology names used by this package, one constant per type.
 */
package ru.norrezo.mobileclient.androidscanningmanager;

public enum BarcodeTypeContract {
    CODE128,
    I2OF5,
    CODE93,
    CODE39,
    EAN8,
    EAN13,
    UPCA,
    UPCE,
    EAN128,
    QRCODE,
    DATAMATRIX,
    PDF417,
    GS1_DATAMATRIX,
    GS1_DATABAR,
    CODE11
}
