package com.daltedex.smartdialer.plugin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My phone: the area code the dial assistant dials from is typed in, kept for the SIM and shown. */
@RunWith(RobolectricTestRunner.class)
public class DialAssistantMyPhoneTest {

    @Test
    public void typedAreaCodeIsKeptAndShown() {
        DualSimManager.getInstance().setSimFake("46000", 1); // a China Mobile SIM, as picked on the area code dialog
        PrefUtil.setKey("main_areacode", "");
        DualSimManager.getInstance().setSimAreaCode("", 1);
        DialAssistantMyPhone page = Robolectric.buildActivity(DialAssistantMyPhone.class).setup().get();

        page.findViewById(R.id.main_areacode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.areacode_content)).setText("0571");
        dialog.findViewById(R.id.bottom).findViewById(R.id.positiveBtn).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("0571", PrefUtil.getKeyString("main_areacode", ""));
        assertEquals("0571", DualSimManager.getInstance().getSimAreaCode(1));
        String shown = ((TextView) page.findViewById(R.id.main_areacode).findViewById(R.id.main_areacode_summary)).getText().toString();
        assertFalse("the prompt gives way to the code", shown.equals(page.getString(R.string.pref_area_code_summary)));
    }

    /** The information row opens the SIM's details, each one on its own readable row. */
    @Test
    public void informationRowShowsTheSimDetails() {
        DualSimManager.getInstance().setSimFake("46000", 1);
        DialAssistantMyPhone page = Robolectric.buildActivity(DialAssistantMyPhone.class).setup().get();
        View information = page.findViewById(R.id.information);
        assertTrue(information.getHeight() > 0);
        information.performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        DialAssistantMyPhoneInformation details = Robolectric.buildActivity(DialAssistantMyPhoneInformation.class, next)
                .setup().get();
        TextView operator = (TextView) details.findViewById(R.id.sim_mnc_summary);
        assertTrue(operator.getText().toString().startsWith("46000/"));
        assertTrue(operator.getHeight() > 0);
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        DualSimManager.getInstance().setSimFake(null, 1);
        AppContext2.getInstance().getDialRuleManager().setCurrentProfile(-1);
        AppContext2.getInstance().getDialRuleManager().setSaverAssistEnabled(false, 1);
        PrefUtil.setKey("main_areacode", "");
        DualSimManager.getInstance().setSimAreaCode("", 1);
    }
}
