package com.rscja.barcode;

import com.rscja.deviceapi.interfaces.IBarcodeSymbolUtility;
import com.rscja.team.qcom.barcode.BarcodeSymbolNames;

/**
 * Names a symbology id of the SDK's common numbering (the table of BarcodeSymbolNames).
 */
public class BarcodeSymbolUtility implements IBarcodeSymbolUtility {
    private static final BarcodeSymbolUtility INSTANCE = new BarcodeSymbolUtility();

    private BarcodeSymbolUtility() {
    }

    public static BarcodeSymbolUtility getInstance() {
        return INSTANCE;
    }

    @Override
    public String getBarcodeName(int symbolId) {
        return BarcodeSymbolNames.getInstance().getBarcodeName(symbolId);
    }
}
