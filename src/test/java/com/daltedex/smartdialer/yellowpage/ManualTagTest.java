package com.daltedex.smartdialer.yellowpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.daltedex.common.R;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Marking a caller with a tag of the user's own: the tag is kept, numbered after the others, and
 * the caller shows it; a blank tag is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualTagTest {

    private static ManualTagActivity mark(String number, String tag) {
        Intent intent = new Intent().putExtra("number", number).putExtra("normalized", "+86" + number)
                .putExtra("entrance", "test");
        ManualTagActivity screen = Robolectric.buildActivity(ManualTagActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.input)).setText(tag);
        screen.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        return screen;
    }

    private static int tagId(String text) {
        for (CallerTag tag : CallerIdLookup.getAllTags()) {
            if (text.equals(tag.tagText)) {
                return tag.tagId;
            }
        }
        return -1;
    }

    @Test
    public void callerMarkedWithANewTagShowsIt() {
        assertTrue(mark("13912345678", "Courier").isFinishing());
        int courier = tagId("Courier");
        assertTrue(courier > 0);
        assertEquals(courier, CallerIdLookup.getCachedResult("+8613912345678").getTagId());

        mark("13987654321", "Landlord");
        assertEquals("the next free number", courier + 1, tagId("Landlord"));
        mark("13700000000", "Courier");
        assertEquals("a known tag keeps its number", courier, CallerIdLookup.getCachedResult("+8613700000000").getTagId());
    }

    @Test
    public void blankTagIsRefused() {
        assertFalse(mark("13912345678", "   ").isFinishing());
        assertEquals(-1, tagId("   "));
    }
}
