package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user's black and white lists (1 black, 2 white), as the caller-id window and the person
 * page read them for an incoming or dialled number.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockListModelTest {

    @Before
    public void modelsOfTheStart() {
        // built on the main thread, as at the start; the contact snapshot's tasks wait for them
        AppContext2.getInstance().getContactGroupManager();
        AppContext2.getInstance().getContactModel();
    }

    @Test
    public void listedNumberKeepsItsStateHoweverItIsWritten() {
        BlockListModel block = AppContext2.getInstance().getBlockListModel();
        Context context = AppContext2.getContext();
        assertTrue(block.saveBlackOrWhite("139 1234 5601", 0L, 1));
        assertEquals(1, block.getBlockState(context, "+8613912345601"));
        // saving the same state again changes nothing
        assertFalse(block.saveBlackOrWhite("13912345601", 0L, 1));
        assertTrue(block.saveBlackOrWhite("13912345601", 0L, 2));
        assertEquals(2, block.getBlockState(context, "139-1234-5601"));
        assertEquals(0, block.getBlockState(context, "13912345602"));
    }

    @Test
    public void prefixPatternListsEveryStrangerNumberStartingWithIt() {
        BlockListModel block = AppContext2.getInstance().getBlockListModel();
        Context context = AppContext2.getContext();
        block.saveBlackOrWhite("0755*", 0L, 1);
        block.saveBlackOrWhite("07551234*", 0L, 2);
        assertEquals(1, block.getBlockState(context, "075588889999"));
        // the longer pattern is the closer one
        assertEquals(2, block.getBlockState(context, "075512345678"));
        assertEquals(0, block.getBlockState(context, "02012345678"));
    }
}
