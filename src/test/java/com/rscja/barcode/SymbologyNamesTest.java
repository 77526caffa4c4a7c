/*
 * Checks how numbers and codes become names. BarcodeSymbolUtility names symbology ids,
 * SymbologyMapper turns AIM identifiers into ids, and BarcodeEntity falls back to its symbology's
 * name when it has none of its own.
 */
package com.rscja.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.barcode.symbol.SymbologyMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SymbologyNamesTest {
    @Test
    public void symbologyIdsAndAimIdsAreNamedByTheSdkTable() {
        BarcodeSymbolUtility names = BarcodeSymbolUtility.getInstance();
        assertEquals("UPCE0", names.getBarcodeName(13));
        assertEquals("GS1_DATAMATRIX", names.getBarcodeName(10001));
        // An id without an entry comes back as its own number in text.
        assertEquals("8", names.getBarcodeName(8));

        SymbologyMapper aim = SymbologyMapper.getInstance();
        assertEquals(3, aim.toSymbology("]C0"));
        // The modifier character counts, so ]C0 and ]C1 give different ids. An unknown or empty
        // identifier gives -1.
        assertEquals(46, aim.toSymbology("]C1"));
        assertEquals(7, aim.toSymbology("]E0"));
        assertEquals(6, aim.toSymbology("]E4"));
        assertEquals(43, aim.toSymbology("]d1"));
        assertEquals(10001, aim.toSymbology("]d2"));
        assertEquals(-1, aim.toSymbology("]X0"));
        assertEquals(-1, aim.toSymbology(""));
    }

    @Test
    public void barcodeWithoutANameIsNamedByItsSymbology() {
        BarcodeEntity barcode = new BarcodeEntity();
        barcode.setResultCode(1);
        barcode.setBarcodeSymbology(45);
        assertEquals("INTERLEAVED_2_OF_5", barcode.getBarcodeName());
        barcode.setBarcodeName("EAN128");
        assertEquals("EAN128", barcode.getBarcodeName());
        // An entity from the two-int constructor, with no name or symbology set, has a null name.
        assertNull(new BarcodeEntity(0, 10).getBarcodeName());
    }
}
