package com.rscja.deviceapi.interfaces;

/**
 * Names a symbology id of the SDK's common numbering.
 */
public interface IBarcodeSymbolUtility {
    String getBarcodeName(int symbolId);
}
