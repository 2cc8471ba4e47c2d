package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.provider.CalllogProvider;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * The dialer's guides: the gesture guide shown over the dial pad when a saved gesture is to be
 * used at once, the prompt shown when the call log that held calls is found empty, and the
 * keyboard search guide that the in-app bar opens once several search results were tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerGuidesTest {

    /** The view added over the screen that holds the given id, or null. */
    private static View overlayWith(int id) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void gestureGuidePointsAtTheDialPadUntilTouched() {
        ActivityController<TStartup> dialer = Robolectric.buildActivity(TStartup.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // as the gesture screens bring the dialer back once a gesture is saved to be used at once
        dialer.newIntent(IntentFactory.getStartupIntent(RuntimeEnvironment.getApplication()).putExtra("extra_show_gesture_guide", true));
        shadowOf(Looper.getMainLooper()).idle();

        View overlay = overlayWith(R.id.keyboard_space);
        assertNotNull(overlay);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.arrow).getVisibility());
        assertTrue("it leaves the dial pad in view", overlay.findViewById(R.id.keyboard_space).getLayoutParams().height > 0);

        long now = SystemClock.uptimeMillis();
        ((View) overlay.findViewById(R.id.keyboard_space).getParent())
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNull(overlayWith(R.id.keyboard_space));
        dialer.get().finish();
    }

    @Test
    public void emptiedCallLogPromptsOnceAndCanBeSilenced() {
        // the phone model the prompt is for; the call log held calls at the last start
        ShadowBuild.setModel("");
        PrefUtil.setKey("previous_calllog_count", 3);
        RuntimeEnvironment.getApplication().getContentResolver().delete(CalllogProvider.contentUri, null, null);
        try {
            TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            Dialog prompt = ShadowDialog.getLatestDialog();
            assertNotNull(prompt);
            assertTrue(prompt.isShowing());
            CheckedTextView notAgain = (CheckedTextView) prompt.findViewById(R.id.not_show_again);
            assertFalse(notAgain.isChecked());
            prompt.findViewById(R.id.remind).performClick();
            assertTrue(notAgain.isChecked());
            assertFalse(PrefUtil.getKeyBoolean("show_empty_calllog_prompt", true));
            assertEquals(0, PrefUtil.getKeyInt("previous_calllog_count", -1));
            activity.finish();
        } finally {
            PrefUtil.deleteKey("show_empty_calllog_prompt");
            PrefUtil.deleteKey("previous_calllog_count");
        }
    }

    @Test
    public void searchGuideFromTheMessageBarPlaysOverAKeypadUntilSkipped() {
        // the sixth search result was the one tapped
        PrefUtil.setKey("keyboard_contact_search_click_index", 5);
        boolean guideShown = com.daltedex.smartdialer.assist.GuideManager.getInstance().isGuideVisible();
        try {
            ActivityController<TStartup> dialer = Robolectric.buildActivity(TStartup.class).setup().visible().windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // the bar shows when the dialer comes back
            dialer.pause().stop().restart().start().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TStartup activity = dialer.get();
            View bar = activity.findViewById(R.id.toolbar_view_id);
            assertEquals(activity.getString(R.string.search_contact_guide_text),
                    ((android.widget.TextView) bar.findViewById(R.id.middle_text)).getText().toString());
            bar.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

            View guide = overlayWith(R.id.hint_container);
            assertNotNull(guide);
            assertEquals("5", ((android.widget.TextView) guide.findViewById(R.id.number_five)).getText().toString());
            assertTrue(guide.findViewById(R.id.hint_line_four).isShown());
            assertEquals("the name's last letter was shown on its key", "I",
                    ((android.widget.TextView) guide.findViewById(R.id.four_letter)).getText().toString());
            guide.findViewById(R.id.skip).performClick();
            WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
            assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(guide));
            activity.finish();
        } finally {
            // the dialers that earlier tests left showed the guide too
            com.daltedex.smartdialer.assist.GuideManager.getInstance().setGuideVisible(guideShown);
            PrefUtil.deleteKey("keyboard_contact_search_click_index");
            PrefUtil.deleteKey("has_show_keyboard_search_guide");
            com.daltedex.smartdialer.inappmessage.ToolbarManager.getInstance().removeLocalMessage("message_searchguide");
            PrefUtil.deleteKey("message_searchguide");
        }
    }
}
