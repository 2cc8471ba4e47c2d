package com.daltedex.smartdialer.tperson;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.DialerSlideScreenTest;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The contact detail's menu: its black-list item puts the contact's number on the black list and,
 * tapped again, takes it off, the item's label following.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactMenuTest {

    @Test
    public void menuPutsTheContactOnTheBlackListAndTakesItOff() throws Exception {
        TEngine.getInst().setSIMAreaCode("10", 0);
        DialerSlideScreenTest.loadContacts();
        // Li Lei's detail, as a contact row opens it
        Intent intent = new Intent("com.daltedex.smartdialer.action.VIEW_DETAIL").putExtra("view_extra_contact_id", 1L);
        TPersonNew screen = Robolectric.buildActivity(TPersonNew.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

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
}
