package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.sms.ReportSpamActivity;
import com.daltedex.smartdialer.tools.blockhistory.BlockHistory;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The blocked messages page: empty at first, a spam message reported from the inbox is moved to
 * it, its detail dialog's title opens the fraud summary page, and the dialog deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockedSmsTest {

    @After
    public void clearRecords() {
        AppContext2.getInstance().getSmsBlockManager().clearBlockRecords();
        PrefUtil.deleteKey("first_time_enter_sms_block");
    }

    @Test
    public void reportedSpamIsListedAndItsDetailDeletesIt() throws InterruptedException {
        DialerSlideScreenTest.loadContacts();
        Robolectric.setupContentProvider(ContactPickersTest.Inbox.class, "sms");
        AppContext2.getInstance().getSmsBlockManager().clearBlockRecords();
        BlockHistory screen = Robolectric.buildActivity(BlockHistory.class,
                new Intent().putExtra("tab_on_start", (byte) 2)).setup().get();
        View page = screen.findViewById(R.id.screen_root);
        ListView list = (ListView) page.findViewById(R.id.list);
        assertTrue(DialerSlideScreenTest.eventually(() -> page.findViewById(R.id.ll_hint).isShown()));
        assertEquals(screen.getString(R.string.no_message_block_hint),
                ((TextView) page.findViewById(R.id.empty)).getText().toString());
        assertFalse(list.isShown());

        page.findViewById(R.id.report_btn_container).performClick();
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportSpamActivity.class.getName(), report.getComponent().getClassName());
        ActivityController<ReportSpamActivity> reporting = Robolectric.buildActivity(ReportSpamActivity.class, report).setup();
        ListView inbox = (ListView) reporting.get().findViewById(R.id.list);
        // the strangers' messages
        assertTrue(DialerSlideScreenTest.eventually(() -> inbox.getCount() == 2));
        assertTrue("the rows show", DialerSlideScreenTest.eventually(() -> inbox.getChildCount() == 2));
        View message = inbox.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        float y = message.getTop() + message.getHeight() / 2f;
        inbox.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        inbox.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        assertTrue("a tap opens the message", DialerSlideScreenTest.eventually(() -> message.findViewById(R.id.report).isShown()));
        message.findViewById(R.id.report).performClick();
        reporting.pause().stop();

        assertTrue(DialerSlideScreenTest.eventually(() -> list.isShown() && list.getChildCount() == 1));
        assertFalse(page.findViewById(R.id.ll_hint).isShown());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals("Your code is 1234", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals(screen.getString(R.string.restore_sms_block_record),
                ((TextView) detail.findViewById(R.id.positiveBtn)).getText().toString());
        assertFalse(detail.findViewById(R.id.neutralBtn).isShown());
        assertTrue(detail.findViewById(R.id.content).getHeight() > 0);

        // the title opens the fraud summary page over the list, under its own title bar
        detail.findViewById(R.id.title).performClick();
        assertFalse(detail.isShowing());
        View summary = (View) screen.findViewById(R.id.skin_web_list).getParent().getParent();
        assertTrue(summary.isShown());
        assertEquals(screen.getString(R.string.fraud_summary_title),
                ((TextView) summary.findViewById(R.id.funcbar_title)).getText().toString());
        summary.findViewById(R.id.funcbar_back).performClick();
        assertFalse(summary.isShown());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue(detail.isShowing());

        detail.findViewById(R.id.negativeBtn).performClick();
        assertFalse(detail.isShowing());
        assertTrue(DialerSlideScreenTest.eventually(() -> list.getAdapter().getCount() == 0));
        reporting.destroy();
    }
}
