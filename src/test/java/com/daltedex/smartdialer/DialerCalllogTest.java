package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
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
 * The dialer's call log: the type list in the title bar shows one kind of calls, a row's long
 * press clears that row's calls from the call log, and a row swiped left texts its number
 * once SMS is chosen.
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

    @Test
    public void longPressClearsTheRowsCalls() throws InterruptedException {
        DialerSlideScreen dialer = startDialer();
        int row = -1;
        for (int i = 0; i < dialer.callLogListView.getCount() && row < 0; i++) {
            if (DialerSlideScreenTest.shows(dialer.mAdapter.getView(i, null, dialer.callLogListView), "Wang Fang")) {
                row = i;
            }
        }
        View rowView = dialer.mAdapter.getView(row, null, dialer.callLogListView);
        // as the list hands on a long press
        dialer.callLogListView.getOnItemLongClickListener().onItemLongClick(dialer.callLogListView, rowView, row,
                dialer.mAdapter.getItemId(row));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the row, as the adapter builds it now, holds the long-press menu
        dialer.mAdapter.getView(row, null, dialer.callLogListView).findViewById(R.id.clear_contact_history).performClick();

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.clear_last_call_btn).performClick();
        assertTrue(DialerSlideScreenTest.eventually(() -> !DialerSlideScreenTest.listed(dialer, "Wang Fang")
                && DialerSlideScreenTest.listed(dialer, "Li Lei")));
        assertEquals(0, systemCalls("13900139000"));
        assertEquals(1, systemCalls("13800138000"));
    }

    @Test
    public void rowSwipedLeftTextsItsNumberBySms() throws InterruptedException {
        android.content.Context before = AppContext2.getContext();
        android.content.Context app = RuntimeEnvironment.getApplication();
        AppContext2.setContext(app); // the app of this test, which starts the message
        try {
            // swiping turned on in the dial settings
            PrefUtil.setKey("sac_pref_swap_enable", true);
            DialerSlideScreen dialer = startDialer();
            android.widget.ListView list = dialer.callLogListView;
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            View row = null;
            for (int i = 0; i < list.getChildCount() && row == null; i++) {
                if (DialerSlideScreenTest.shows(list.getChildAt(i), "7-Eleven")) {
                    row = list.getChildAt(i);
                }
            }
            while (shadowOf((android.app.Application) app).getNextStartedActivity() != null) {
                // the screens the start opened
            }
            float y = row.getTop() + row.getHeight() / 2f;
            long t = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 420, y, 0));
            for (int x = 400; x >= 240; x -= 40) {
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500 - x, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            }
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 240, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue("the row slid over its swipe backing", row.findViewById(R.id.listitem_swapleft_icon).isShown());
            // the contact's message: by SMS
            android.app.Dialog how = ShadowDialog.getLatestDialog();
            assertTrue(how.isShowing());
            android.content.ComponentName messages = new android.content.ComponentName("com.android.mms", "com.android.mms.ComposeMessage");
            android.content.IntentFilter smsto = new android.content.IntentFilter(android.content.Intent.ACTION_SENDTO);
            smsto.addDataScheme("smsto");
            smsto.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(messages);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(messages, smsto);
            how.findViewById(1).performClick();
            android.content.Intent sms = shadowOf((android.app.Application) app).getNextStartedActivity();
            assertEquals("smsto:13600136000", String.valueOf(sms.getData()));
        } finally {
            AppContext2.setContext(before);
        }
    }

    /** The long press hid the dial pad; the next start shows it again, as on a fresh install. */
    @After
    public void padShown() {
        PrefUtil.deleteKey("keyboard_visible");
        PrefUtil.deleteKey("sac_pref_swap_enable");
        DialerSlideScreenTest.unloadContacts();
    }
}
