package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.CalllogProvider;
import com.daltedex.smartdialer.model.sync.CalllogSynchronizerTest;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The dialer's call log: the type list in the title bar shows one kind of calls and clears them on
 * OK, a row's long press clears that row's calls from the call log, a swipe does the action set for
 * its side.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerCalllogTest {

    private static int systemCalls(String number) {
        Cursor c = CalllogSynchronizerTest.SystemCallLog.db.rawQuery("select count(*) from calls where number=?", new String[] {number});
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * The phone's contacts and its call log: Li Lei called out, Wang Fang missed once and
     * answered once, 7-Eleven answered; the dialer opened on them.
     */
    private static DialerSlideScreen startDialer() throws InterruptedException {
        DialerSlideScreenTest.loadContacts();
        Robolectric.setupContentProvider(CalllogSynchronizerTest.SystemCallLog.class, CallLog.AUTHORITY);
        // the dialer's call-log database outlives a test, as it outlives an activity
        RuntimeEnvironment.getApplication().getContentResolver().delete(CalllogProvider.contentUri, null, null);
        CalllogSynchronizerTest.SystemCallLog.db.execSQL("insert into calls values (1, 0, '13800138000', 1000, 30, 2, '', '', 0)");
        CalllogSynchronizerTest.SystemCallLog.db.execSQL("insert into calls values (2, 1, '13900139000', 2000, 0, 3, '', '', 0)");
        CalllogSynchronizerTest.SystemCallLog.db.execSQL("insert into calls values (3, 0, '13900139000', 3000, 20, 1, '', '', 0)");
        CalllogSynchronizerTest.SystemCallLog.db.execSQL("insert into calls values (4, 0, '13600136000', 4000, 10, 1, '', '', 0)");
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // as the start does once the call log may be read
        AppContext2.getInstance().updateCalllogWatch();
        DialerSlideScreen dialer = (DialerSlideScreen) activity.getCurrentSlide();
        assertTrue(DialerSlideScreenTest.eventually(() -> DialerSlideScreenTest.listed(dialer, "Li Lei")
                && DialerSlideScreenTest.listed(dialer, "Wang Fang") && DialerSlideScreenTest.listed(dialer, "7-Eleven")));
        return dialer;
    }

    @Test
    public void typeListShowsOnlyTheCallsOfItsKind() throws InterruptedException {
        DialerSlideScreen dialer = startDialer();
        dialer.getActivity().findViewById(R.id.funcbar_callLog).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(types.isShowing());

        types.getContentView().findViewById(R.id.calllog_missed).performClick();
        assertTrue(DialerSlideScreenTest.eventually(() -> DialerSlideScreenTest.listed(dialer, "Wang Fang")
                && !DialerSlideScreenTest.listed(dialer, "Li Lei") && !DialerSlideScreenTest.listed(dialer, "7-Eleven")));
        assertTrue(types.getContentView().findViewById(R.id.calllog_missed).isSelected());
    }

    /**
     * The type list's clear, on the missed and on the outgoing calls: Cancel keeps the calls of
     * that kind, OK removes them and no other call.
     */
    @Test
    public void clearDialogsOkClearsTheKindAndCancelKeepsIt() throws InterruptedException {
        DialerSlideScreen dialer = startDialer();
        int[] kinds = {R.id.calllog_missed, R.id.calllog_outgoing};
        String[] names = {"Wang Fang", "Li Lei"};
        String[] numbers = {"13900139000", "13800138000"};
        for (int k = 0; k < kinds.length; k++) {
            int calls = systemCalls(numbers[k]);
            for (int button : new int[] {R.id.negativeBtn, R.id.positiveBtn}) {
                dialer.getActivity().findViewById(R.id.funcbar_callLog).performClick();
                View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                types.findViewById(kinds[k]).performClick();
                types.findViewById(R.id.clear_calllog).performClick();
                TextView tapped = (TextView) ShadowDialog.getLatestDialog().findViewById(button);
                boolean ok = button == R.id.positiveBtn;
                assertEquals(RuntimeEnvironment.getApplication().getString(ok ? android.R.string.ok : android.R.string.cancel),
                        tapped.getText().toString());
                tapped.performClick();
                String name = names[k];
                assertTrue(DialerSlideScreenTest.eventually(() -> DialerSlideScreenTest.listed(dialer, name) != ok));
                // the missed call goes, Wang Fang's answered one stays
                assertEquals(ok ? calls - 1 : calls, systemCalls(numbers[k]));
            }
        }
        assertEquals(1, systemCalls("13600136000"));
    }

    /** The row of the list on screen that shows the text. */
    private static View row(DialerSlideScreen dialer, String text) {
        for (int i = 0; i < dialer.callLogListView.getChildCount(); i++) {
            if (DialerSlideScreenTest.shows(dialer.callLogListView.getChildAt(i), text)) {
                return dialer.callLogListView.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void longPressClearsTheRowsCalls() throws InterruptedException {
        DialerSlideScreen dialer = startDialer();
        row(dialer, "Wang Fang").findViewById(R.id.long_press).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the long-pressed row shows its menu, and no other row does
        assertNull(row(dialer, "Li Lei").findViewById(R.id.clear_contact_history));
        row(dialer, "Wang Fang").findViewById(R.id.clear_contact_history).performClick();

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.clear_last_call_btn).performClick();
        assertTrue(DialerSlideScreenTest.eventually(() -> !DialerSlideScreenTest.listed(dialer, "Wang Fang")
                && DialerSlideScreenTest.listed(dialer, "Li Lei")));
        assertEquals(0, systemCalls("13900139000"));
        assertEquals(1, systemCalls("13800138000"));
    }

    @Test
    public void swipeLeftUncoversItsIconAndOffersAMessage() throws InterruptedException {
        // the setting that lets call-log rows be swiped
        PrefUtil.setKey("sac_pref_swap_enable", true);
        DialerSlideScreen dialer = startDialer();
        View row = row(dialer, "Li Lei");
        float y = (row.getTop() + row.getBottom()) / 2f;
        float from = row.getWidth() * 0.8f;
        float to = row.getWidth() * 0.4f;
        long now = SystemClock.uptimeMillis();
        dialer.callLogListView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 4; step++) {
            dialer.callLogListView.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE,
                    from + (to - from) * step / 4, y, 0));
        }
        // the left swipe's icon shows on the edge the row uncovers
        ImageView icon = (ImageView) row.findViewById(R.id.listitem_swapleft_icon);
        assertNotNull(icon.getDrawable());
        assertTrue(row.findViewById(R.id.listitem_root).getScrollX() > 0);
        dialer.callLogListView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
        assertEquals(0, row.findViewById(R.id.listitem_root).getScrollX());

        // a left swipe sends the contact a message by default: the choice of how is offered
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView bySms = (TextView) ShadowDialog.getLatestDialog().findViewById(1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_message_selector_sms), bySms.getText().toString());
    }

    /** The long press hid the dial pad; the next start shows it again, and rows no longer swipe, as on a fresh install. */
    @After
    public void padShown() {
        PrefUtil.deleteKey("keyboard_visible");
        PrefUtil.deleteKey("sac_pref_swap_enable");
        DialerSlideScreenTest.unloadContacts();
    }
}
