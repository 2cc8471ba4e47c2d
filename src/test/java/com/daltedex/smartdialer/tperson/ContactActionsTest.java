package com.daltedex.smartdialer.tperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.DialerSlideScreenTest;
import com.daltedex.smartdialer.assist.PersonGesture;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The contact detail's actions: the menu's black-list item puts the contact's number on the black
 * list and, tapped again, takes it off, the item's label following; gesture dialing is explained
 * once before its screen opens; an edit made from the call history comes back to the detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactActionsTest {

    /** Li Lei's detail, as a contact row opens it. */
    private static TPersonNew liLeisDetail() throws InterruptedException {
        TEngine.getInst().setSIMAreaCode("10", 0);
        DialerSlideScreenTest.loadContacts();
        Intent intent = new Intent("com.daltedex.smartdialer.action.VIEW_DETAIL").putExtra("view_extra_contact_id", 1L);
        TPersonNew screen = Robolectric.buildActivity(TPersonNew.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The view showing the text, among the views and the rows their lists build. */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ListView && i < ((ListView) v).getAdapter().getCount(); i++) {
            View found = withText(((ListView) v).getAdapter().getView(i, null, (ListView) v), text);
            if (found != null) {
                return found;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The search engine outlives a test: the phone's contacts leave it. */
    @After
    public void unload() {
        DialerSlideScreenTest.unloadContacts();
    }

    @Test
    public void menuPutsTheContactOnTheBlackListAndTakesItOff() throws Exception {
        TPersonNew screen = liLeisDetail();

        screen.findViewById(R.id.func_btn_text).performClick();
        TextView black = (TextView) screen.funcView.findViewById(R.id.add_remove_black);
        assertEquals(screen.getString(R.string.block_black_list), black.getText().toString());
        black.performClick();
        assertEquals(1, AppContext2.getInstance().getBlockListModel().getBlackOrWhite("13800138000"));

        screen.findViewById(R.id.func_btn_text).performClick();
        assertEquals(screen.getString(R.string.remove_black_list), black.getText().toString());
        black.performClick();
        assertEquals(0, AppContext2.getInstance().getBlockListModel().getBlackOrWhite("13800138000"));
    }

    @Test
    public void gestureDialingIsExplainedOnceBeforeItsScreen() throws Exception {
        TPersonNew screen = liLeisDetail();
        try {
            withText(screen.getWindow().getDecorView(), screen.getString(R.string.gesture_dialer_guide)).performClick();
            ConfirmDialog guide = (ConfirmDialog) ShadowDialog.getLatestDialog();
            assertTrue(guide.isShowing());
            assertTrue(guide.getContainer().getChildCount() > 0);
            guide.findViewById(R.id.positiveBtn).performClick();
            Intent gestures = shadowOf(screen).getNextStartedActivity();
            assertEquals(PersonGesture.class.getName(), gestures.getComponent().getClassName());
            assertEquals(1L, gestures.getLongExtra("view_gesture_contact_id", 0));
            assertTrue(PrefUtil.getKeyBoolean("gesture_dialing_status", false));
        } finally {
            PrefUtil.deleteKey("gesture_dialing_status");
        }
    }

    @Test
    public void editFromTheCallHistoryComesBackToTheDetailPage() throws Exception {
        TEngine.getInst().setSIMAreaCode("10", 0);
        DialerSlideScreenTest.loadContacts();
        Intent history = IntentFactory.buildViewHistoryIntent(null, 1L, "13800138000", "+8613800138000", null);
        TPersonNew screen = Robolectric.buildActivity(TPersonNew.class, history).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("the history page first", 0, screen.getCurrentSlideIndex());

        screen.findViewById(R.id.edit_text).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.getCurrentSlideIndex());
    }
}
