package com.daltedex.smartdialer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.tools.blockhistory.BlockHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The block history: a blocked call is listed on its calls page without the empty hint, and a
 * record picked there can be deleted, which brings the hint back.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockHistoryTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    @Test
    public void blockedCallIsListedAndCanBeDeleted() throws Exception {
        AppContext2.getInstance().getBlockListModel().addBlockRecord(RuntimeEnvironment.getApplication(), "13912345678", 1, "sim1");
        BlockHistory screen = Robolectric.buildActivity(BlockHistory.class,
                new Intent().putExtra("tab_on_start", (byte) 1)).setup().get();
        settle();

        ListView calls = (ListView) screen.findViewById(R.id.list);
        assertEquals(1, calls.getAdapter().getCount());
        assertTrue(calls.isShown());
        TextView hint = (TextView) ((View) calls.getParent()).findViewById(R.id.empty);
        assertFalse("no empty hint over the call", hint.isShown());

        calls.performItemClick(null, 0, calls.getAdapter().getItemId(0));
        Dialog options = ShadowDialog.getLatestDialog();
        assertNotNull(options);
        assertEquals("13912345678", ((TextView) options.findViewById(R.id.title)).getText().toString());
        // the first option deletes the record
        ((ViewGroup) options.findViewById(R.id.container)).getChildAt(0).performClick();
        settle();
        assertEquals(0, calls.getAdapter().getCount());
        assertEquals(screen.getString(R.string.no_phone_block_hint), hint.getText().toString());
        assertTrue(hint.isShown());
    }

    @Test
    public void settingsMenuOpensTheBlackAndWhiteLists() throws Exception {
        BlockHistory screen = Robolectric.buildActivity(BlockHistory.class).setup().get();
        settle();
        assertTrue("the slides fill the screen below the bar", screen.findViewById(R.id.container).getHeight()
                > screen.findViewById(R.id.funcbar_secondary).getHeight());

        screen.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue("both entries show", menu.getHeight() >= 2 * screen.getResources().getDimensionPixelSize(R.dimen.listitem_height));
        menu.getContentView().findViewById(R.id.black_white).performClick();
        assertEquals(com.daltedex.smartdialer.plugin.BlackWhiteSetting.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue("the menu closes", !menu.isShowing());
    }
}
