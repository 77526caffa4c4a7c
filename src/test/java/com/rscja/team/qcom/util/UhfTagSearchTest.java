/*
 * Tests UhfTagSearch.findTagIndex, a search over a list sorted by EPC. It returns the tag's index
 * when found and otherwise the index where the tag would go, and writes which case it was into
 * exists[0]. With 1 as the last argument it matches, and with 2 it finds nothing.
 */
package com.rscja.team.qcom.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UhfTagSearchTest {
    /**
     * EPCs in ascending order, as the search needs.
     */
    private final List<UHFTAGInfo> sorted = Arrays.asList(tag("01"), tag("03"), tag("05"), tag("80"));
    /**
     * One-element out-parameter that findTagIndex sets to whether the EPC was found.
     */
    private final boolean[] exists = new boolean[1];

    private static UHFTAGInfo tag(String epc) {
        UHFTAGInfo tag = new UHFTAGInfo();
        tag.setEPC(epc);
        return tag;
    }

    @Test
    public void findTagIndexFindsTagInEpcSortedList() {
        assertEquals(1, UhfTagSearch.findTagIndex(sorted, tag("03"), exists, 1));
        assertTrue(exists[0]);
        assertEquals(3, UhfTagSearch.findTagIndex(sorted, tag("80"), exists, 1));
        assertTrue(exists[0]);
    }

    @Test
    public void findTagIndexGivesInsertionPointOfMissingTag() {
        assertEquals(2, UhfTagSearch.findTagIndex(sorted, tag("04"), exists, 1));
        assertFalse(exists[0]);
        // "0301" sorts after "03" and before "05", so it would go at index 2.
        assertEquals(2, UhfTagSearch.findTagIndex(sorted, tag("0301"), exists, 1));
        assertFalse(exists[0]);
        assertEquals(0, UhfTagSearch.findTagIndex(sorted, tag("00"), exists, 1));
        assertFalse(exists[0]);
        // FF sorts after every entry, so the insertion point is the list size, 4.
        assertEquals(4, UhfTagSearch.findTagIndex(sorted, tag("FF"), exists, 1));
        assertFalse(exists[0]);
    }

    @Test
    public void findTagIndexOnEmptyListOrOtherTypeGivesStart() {
        // Set true first, so the assertion shows that the call clears it.
        exists[0] = true;
        assertEquals(0, UhfTagSearch.findTagIndex(new ArrayList<>(), tag("03"), exists, 1));
        assertFalse(exists[0]);
        exists[0] = true;
        // With 2 as the last argument even "05", which the list holds, gives 0 and false.
        assertEquals(0, UhfTagSearch.findTagIndex(sorted, tag("05"), exists, 2));
        assertFalse(exists[0]);
    }
}
