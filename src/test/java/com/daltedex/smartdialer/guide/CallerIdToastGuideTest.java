package com.daltedex.smartdialer.guide;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.cache.PreferenceStore;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The caller ID window guide: shown once, after the window was used, either because the user
 * closed the window or because a searched number had no caller ID; it explains the case it was
 * opened for.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerIdToastGuideTest {

    @Before
    public void setUp() {
        PrefUtil.deleteKey("callerid_toast_guide_show");
        PrefUtil.deleteKey("callerid_toast_close");
        PrefUtil.setKey("toast_opened", true);
        PreferenceStore.getInstance().putLong("click_icon_time", 0L);
    }

    @Test
    public void guideIsDueOnceAfterTheWindowWasUsed() {
        PrefUtil.setKey("callerid_toast_close", true);
        assertEquals("the window was never used", -1, CallerIdToastGuide.shouldShowGuide());
        PreferenceStore.getInstance().putLong("click_icon_time", 1L);
        assertEquals(0, CallerIdToastGuide.shouldShowGuide());
        assertEquals("once only", -1, CallerIdToastGuide.shouldShowGuide());
    }

    @Test
    public void unknownSearchedNumberAsksForRecognition() {
        PreferenceStore.getInstance().putLong("click_icon_time", 1L);
        CallerIdToastGuide.setHasCallerIdRecord(true);
        CallerIdToastGuide.setFromSettings(false);
        CallerIdToastGuide.setHasSearchEnabled(true);
        assertEquals("the number was known", -1, CallerIdToastGuide.shouldShowGuide());
        CallerIdToastGuide.setHasCallerIdRecord(false);
        assertEquals(1, CallerIdToastGuide.shouldShowGuide());

        CallerIdToastGuide.setPrimaryInfo("021 5555 0000");
        CallerIdToastGuide.setAltInfo("Shanghai");
        CallerIdToastGuide guide = Robolectric.buildActivity(CallerIdToastGuide.class,
                new Intent().putExtra("guide_type", 1)).setup().get();
        assertEquals(guide.getString(R.string.toast_guide_recognize), ((TextView) guide.findViewById(R.id.title)).getText().toString());
        assertEquals("021 5555 0000", ((TextView) guide.findViewById(R.id.main_info)).getText().toString());
    }
}
