package com.daltedex.smartdialer.plugin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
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

    private android.content.Context before;

    /** The settings of this test's own app, whatever an earlier test left in another's. */
    @org.junit.Before
    public void ownApp() {
        before = AppContext2.getContext();
        AppContext2.setContext(org.robolectric.RuntimeEnvironment.getApplication());
    }

    private static void onChinaMobileSim() {
        DualSimManager.getInstance().setSimFake("46000", 1); // a China Mobile SIM, as picked on the area code dialog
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

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        DualSimManager.getInstance().setSimFake(null, 1);
        AppContext2.getInstance().getDialRuleManager().setCurrentProfile(-1);
        AppContext2.getInstance().getDialRuleManager().setSaverAssistEnabled(false, 1);
        PrefUtil.setKey("main_areacode", "");
        DualSimManager.getInstance().setSimAreaCode("", 1);
        AppContext2.setContext(before);
    }
}
