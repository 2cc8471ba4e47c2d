package com.daltedex.smartdialer.plugin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dial assistant page turns the money-saving assistant on and off for the SIM slot shown;
 * without a known area code it asks for one first.
 */
@RunWith(RobolectricTestRunner.class)
public class DialAssistantSettingTest {

    private static void onChinaMobileSim() {
        // the SIM as the app's telephony reads it
        Context context = AppContext2.getContext();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
    }

    @Test
    public void switchTurnsTheAssistantOnAndOffForTheSlot() {
        onChinaMobileSim();
        PrefUtil.setKey("tel_sim_area_code", "0571");
        PrefUtil.setKey("main_areacode", "0571");
        PrefUtil.setKey("saver_assist_enable", false);
        DialAssistantSetting page = Robolectric.buildActivity(DialAssistantSetting.class).setup().get();
        assertEquals(1, page.simSlot);
        assertFalse(AppContext2.getInstance().getRuleManager().isSaverAssistEnabledForSlot(1));

        page.findViewById(R.id.dial_assistant_enable).performClick();
        assertTrue(AppContext2.getInstance().getRuleManager().isSaverAssistEnabledForSlot(1));
        assertEquals(View.VISIBLE, page.ruleListLayout.getVisibility());

        page.findViewById(R.id.dial_assistant_enable).performClick();
        assertFalse(AppContext2.getInstance().getRuleManager().isSaverAssistEnabledForSlot(1));
        assertEquals(View.GONE, page.ruleListLayout.getVisibility());
    }

    @Test
    public void withoutAreaCodeTheAssistantAsksForItFirst() {
        onChinaMobileSim();
        PrefUtil.setKey("tel_sim_area_code", "");
        PrefUtil.setKey("main_areacode", "");
        PrefUtil.setKey("saver_assist_enable", false);
        DialAssistantSetting page = Robolectric.buildActivity(DialAssistantSetting.class).setup().get();
        page.findViewById(R.id.dial_assistant_enable).performClick();
        assertTrue(page.areaCodeDialog.isShowing());
        assertFalse(AppContext2.getInstance().getRuleManager().isSaverAssistEnabledForSlot(1));
    }
}
