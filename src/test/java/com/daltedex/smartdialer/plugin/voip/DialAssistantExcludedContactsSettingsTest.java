package com.daltedex.smartdialer.plugin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Numbers picked for the dial assistant to leave alone are kept for both SIMs, listed, and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class DialAssistantExcludedContactsSettingsTest {

    @Test
    public void pickedNumberIsExcludedListedAndDeleted() {
        ActivityController<DialAssistantExcludedContactsSettings> controller =
                Robolectric.buildActivity(DialAssistantExcludedContactsSettings.class).setup();
        DialAssistantExcludedContactsSettings page = controller.get();
        LinearLayout list = page.findViewById(R.id.list);
        assertEquals(0, list.getChildCount());

        Intent picked = new Intent().putStringArrayListExtra("numbers", new ArrayList<String>(Arrays.asList("10086")));
        page.onActivityResult(1, Activity.RESULT_OK, picked);
        assertEquals(Integer.valueOf(3), AppContext2.getInstance().getDialRuleManager().getExcludeNumbers().get("10086"));
        assertEquals(2, list.getChildCount());
        assertEquals("10086_3", list.getChildAt(0).findViewById(R.id.delete).getTag());

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveBtn).performClick();
        assertFalse(AppContext2.getInstance().getDialRuleManager().getExcludeNumbers().containsKey("10086"));
        assertEquals(0, list.getChildCount());
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.ll_excluded_contacts_hint).getVisibility());
    }
}
