package com.rscja.team.qcom.barcode.symbol;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns an AIM symbology identifier ("]" + code character + modifier, ISO/IEC 15424) into the
 * SDK's common symbology id, the numbering BarcodeSymbolNames names.
 */
public class SymbologyMapper {
    private static final SymbologyMapper INSTANCE = new SymbologyMapper();

    private final Map<String, Integer> symbologies = new HashMap<String, Integer>();

    private SymbologyMapper() {
        String[] aimIds = {"]z", "]F", "]H", "]C", "]C1", "]A", "]G", "]E4", "]E", "]U",
                "]L", "]M", "]Q", "]T", "]e", "]d", "]d2", "]S", "]I", "]K"};
        int[] ids = {0, 1, 2, 3, 46, 4, 5, 6, 7, 9, 11, 23, 25, 36, 38, 43, 10001, 44, 45, 48};
        for (int i = 0; i < aimIds.length; i++) {
            symbologies.put(aimIds[i], ids[i]);
        }
    }

    public static SymbologyMapper getInstance() {
        return INSTANCE;
    }

    /**
     * A modifier that names a symbology of its own ("]C1" GS1-128, "]E4" EAN-8, "]d2" GS1
     * DataMatrix) is looked up first, then the code character alone. -1 when neither is known.
     */
    public int toSymbology(String aimId) {
        if (aimId == null || aimId.length() < 2) {
            return -1;
        }
        Integer id = symbologies.get(aimId);
        if (id == null) {
            id = symbologies.get(aimId.substring(0, 2));
        }
        return id == null ? -1 : id;
    }
}
