package com.daltedex.smartdialer.tperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.provider.CalllogProvider;
import com.daltedex.smartdialer.model.sync.CalllogSynchronizerTest;
import com.daltedex.smartdialer.widget.PinnedHeaderListView;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.CallerIdWindowHelper;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The person screen of a number that is no contact: it shows the number and its carrier, and a
 * tap on the number calls it; its tabs switch its pages, its share row offers the number to share
 * and its mark button tags the number; its history page lists the number's calls under their day.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonScreenTest {

    private static PhoneCell numberCell(View root) {
        ArrayList<View> views = new ArrayList<View>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof PhoneCell) {
                return (PhoneCell) views.get(i);
            }
            for (int c = 0; views.get(i) instanceof ViewGroup && c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
                views.add(((ViewGroup) views.get(i)).getChildAt(c));
            }
        }
        return null;
    }

    private static TPersonNew open(String number) {
        Intent intent = new Intent("com.daltedex.smartdialer.action.VIEW_DETAIL")
                .putExtra("view_detail_extra_unknown_number", number)
                .putExtra("view_detail_extra_normalized_number", "+86" + number);
        TPersonNew screen = Robolectric.buildActivity(TPersonNew.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Frames: each draw moves a sliding page's scroll on, and the last one tells that it settled. */
    private static void draw(View root) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsSwitchThePagesAndTheShareRowOffersTheNumber() {
        TPersonNew screen = open("13912345678");
        ViewGroup pages = (ViewGroup) screen.findViewById(R.id.slide_container);
        assertTrue("the pages take the height under the header", pages.getHeight() > 0);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(0)).getChildAt(1);
        assertEquals(1, screen.getCurrentSlideIndex());
        tabs.getChildAt(0).performClick();
        draw(screen.getWindow().getDecorView());
        assertEquals(0, screen.getCurrentSlideIndex());
        tabs.getChildAt(2).performClick();
        draw(screen.getWindow().getDecorView());
        assertEquals(1, screen.getCurrentSlideIndex());

        screen.findViewById(R.id.detail_share_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("no contact to send as a card", View.GONE, dialog.findViewById(R.id.share_by_vcard).getVisibility());
        assertTrue(dialog.findViewById(R.id.share_by_sms).isShown());
        dialog.findViewById(R.id.share_by_text).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void markButtonTagsTheNumber() {
        CallerIdWindowHelper.dismissToastWindow();
        TPersonNew screen = open("13712340000"); // a number no other test marks
        screen.findViewById(R.id.title).findViewById(R.id.mark_text).performClick();
        ShadowLooper.idleMainLooper();
        View panel = CallerIdWindowHelper.toastWindowView.getMarkLayout(false);
        assertTrue(panel.isAttachedToWindow());
        ViewGroup cells = (ViewGroup) panel.findViewById(R.id.mark);
        View firstTag = ((ViewGroup) cells.getChildAt(0)).getChildAt(0);
        String tag = ((TextView) firstTag.findViewById(R.id.title)).getText().toString();
        firstTag.performClick();
        assertTrue("the chosen tag shows", panel.findViewById(R.id.mark_success).isShown());
        YellowPageCallerIdResult marked = CallerIdLookup.getCachedResult("+8613712340000");
        assertTrue(marked.isCustomized());
        assertEquals(tag, marked.getClassifyText());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse("the panel closes", panel.isAttachedToWindow());
    }

    @Test
    public void strangersNumberIsShownAndCalledWithATap() {
        TEngine.getInst().setSIMAreaCode("10", 0);
        AppContext2.getInstance().getDialRuleManager().setCurrentProfile(-1); // no dial rules chosen, as on a fresh install
        PrefUtil.deleteKey("dualsim_last_call_slot");
        Intent intent = new Intent("com.daltedex.smartdialer.action.VIEW_DETAIL")
                .putExtra("view_detail_extra_unknown_number", "13912345678")
                .putExtra("view_detail_extra_normalized_number", "+8613912345678");
        TPersonNew screen = Robolectric.buildActivity(TPersonNew.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("13912345678", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        PhoneCell cell = numberCell(screen.findViewById(R.id.detail_content));
        assertNotNull(cell);
        assertEquals("139-1234-5678", ((TextView) cell.findViewById(R.id.main_text)).getText().toString());
        assertEquals("the carrier", "\u4e2d\u56fd\u79fb\u52a8", ((TextView) cell.findViewById(R.id.alt_text)).getText().toString());

        cell.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("called on the SIM", 1, PrefUtil.getKeyInt("dualsim_last_call_slot", 0));
    }

    @Test
    public void historyPageListsTheNumbersCallsUnderTheirDay() throws Exception {
        Robolectric.setupContentProvider(CalllogSynchronizerTest.SystemCallLog.class, CallLog.AUTHORITY);
        // the dialer's call-log database outlives a test, as it outlives an activity
        RuntimeEnvironment.getApplication().getContentResolver().delete(CalllogProvider.contentUri, null, null);
        long now = System.currentTimeMillis();
        CalllogSynchronizerTest.SystemCallLog.db.execSQL("insert into calls values (1, 0, '13712345670', " + (now - 60000) + ", 65, 2, '', '', 0)");
        CalllogSynchronizerTest.SystemCallLog.db.execSQL("insert into calls values (2, 0, '13712345670', " + now + ", 0, 3, '', '', 0)");
        // as the start does once the call log may be read
        AppContext2.getInstance().updateCalllogWatch();
        for (int i = 0; i < 100 && synced() < 2; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }

        TPersonNew screen = open("13712345670");
        ViewGroup pages = (ViewGroup) screen.findViewById(R.id.slide_container);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        PinnedHeaderListView history = (PinnedHeaderListView) screen.findViewById(R.id.history_list);
        for (int i = 0; i < 100 && history.getChildCount() < 2; i++) {
            draw(screen.getWindow().getDecorView());
            Thread.sleep(50);
        }
        assertEquals(2, history.getChildCount());
        TextView missed = (TextView) history.getChildAt(0).findViewById(R.id.duration);
        assertEquals(screen.getString(R.string.calllog_notconnected), missed.getText().toString());
        assertTrue(missed.isShown());
        TextView day = (TextView) history.getChildAt(0).findViewById(R.id.listitem_header);
        assertTrue("the first call opens its day", day.isShown() && day.length() > 0);
        assertFalse("the second call is of the same day", history.getChildAt(1).findViewById(R.id.listitem_header).isShown());
        assertEquals(screen.getString(R.string.calllog_duration, 1L, 5L),
                ((TextView) history.getChildAt(1).findViewById(R.id.duration)).getText().toString());
    }

    private static int synced() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CalllogProvider.contentUri,
                new String[] {"system_row_id"}, null, null, null);
        int count = c == null ? 0 : c.getCount();
        if (c != null) {
            c.close();
        }
        return count;
    }
}
