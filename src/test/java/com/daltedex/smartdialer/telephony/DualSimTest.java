package com.daltedex.smartdialer.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.daltedex.common.R;
import com.daltedex.smartdialer.telephony.plugin.DualSimCardSetting;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A dual-SIM phone as the manager drives it from its packed description: which SIM a call-log
 * entry came from, the SIM names the user gives, the phone account and slot a call goes out on;
 * the SIM settings screen that swaps the slots.
 */
@RunWith(RobolectricTestRunner.class)
public class DualSimTest {

    private static DualSimInfo twoSims() {
        DualSimInfo info = new DualSimInfo();
        info.simIdOne = "11";
        info.simIdTwo = "22";
        info.subscriptionIdOne = 1;
        info.subscriptionIdTwo = 2;
        info.callMaker = "doCallBase1";
        info.callLogColumnName = "subscription_id";
        return info;
    }

    @Test
    public void packedDescriptionTravelsWhole() throws Exception {
        String packed = twoSims().pack();
        DualSimInfo back = DualSimInfo.loadFromString(packed);
        assertEquals(packed, back.pack());
        assertEquals("doCallBase1", back.callMaker);
        assertEquals(2, back.subscriptionIdTwo);

        try {
            DualSimInfo.loadFromString("1$2$3");
            fail("too few fields");
        } catch (DualSimInfo.DSIFormatException expected) {
        }
        try {
            DualSimInfo.loadFromString(packed.replaceFirst("^0", "x"));
            fail("a slot must be a number");
        } catch (DualSimInfo.DSIFormatException expected) {
        }
    }

    @Test
    public void dualSimPhoneTellsItsSimsApartAndCallsOnTheChosenOne() throws Exception {
        DualSimManager manager = DualSimManager.getInstance();
        assertFalse(manager.isDualSimPhone());
        assertEquals("SIM", manager.getSimName(2));
        assertEquals(-1, manager.getPhoneAccountId(2));

        manager.reload(3, DualSimInfo.loadFromString(twoSims().pack()));
        try {
            assertTrue(manager.isDualSimPhone());
            assertEquals("subscription_id", manager.getCalllogColumnName());
            assertEquals(2, manager.getPhoneAccountId(2));
            assertEquals(2, manager.getLogSlot("22"));
            assertEquals(1, manager.getLogSlot("11"));
            PrefUtil.setKey("dualsim_reverse_logslot", true);
            assertEquals("reversed", 1, manager.getLogSlot("22"));
            PrefUtil.setKey("dualsim_reverse_logslot", false);

            manager.setSimName("Work", 2);
            assertEquals("Work", manager.getSimName(2));

            assertTrue(manager.doCall("10086", 2));
            assertEquals(2, PrefUtil.getKeyInt("dualsim_call_slot", 0));
            assertEquals(2, PrefUtil.getKeyInt("dualsim_last_call_slot", 0));
        } finally {
            manager.reload(0, null);
        }
        assertFalse(manager.isDualSimPhone());
    }

    @Test
    public void simSettingsScreenSwapsTheCallSlots() {
        DualSimCardSetting screen = Robolectric.buildActivity(DualSimCardSetting.class).setup().get();
        assertTrue("the row is on the screen", screen.findViewById(R.id.reverse_call_slot).getHeight() > 0);
        screen.findViewById(R.id.reverse_call_slot).performClick();
        assertTrue(PrefUtil.getKeyBoolean("dualsim_reverse_callslot", false));
        assertTrue(((TSwitch) screen.findViewById(R.id.reverse_call_slot_btn)).isChecked());

        screen.findViewById(R.id.reverse_call_slot_btn).performClick();
        assertFalse(PrefUtil.getKeyBoolean("dualsim_reverse_callslot", true));
        screen.findViewById(R.id.reverse_calllog_slot).performClick();
        assertTrue(PrefUtil.getKeyBoolean("dualsim_reverse_logslot", false));
        screen.findViewById(R.id.reverse_calllog_slot).performClick();
        assertFalse(PrefUtil.getKeyBoolean("dualsim_reverse_logslot", true));
    }

    private static boolean onScreen(android.view.View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    @Test
    public void identificationWithoutNetworkLeadsToTheTwoCallGuide() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DualSimCardSetting setting = Robolectric.buildActivity(DualSimCardSetting.class).setup().get();
        setting.findViewById(R.id.cloud_background).performClick();
        android.app.Activity cloud = Robolectric.buildActivity(com.daltedex.smartdialer.telephony.plugin.DualSimCardAdapterCloud.class,
                org.robolectric.Shadows.shadowOf(setting).getNextStartedActivity()).setup().get();
        assertEquals(cloud.getString(R.string.dualsim_cloud_no_network),
                ((android.widget.TextView) cloud.findViewById(R.id.recognition_status)).getText().toString());
        assertTrue(onScreen(cloud.findViewById(R.id.recognition_status)) && onScreen(cloud.findViewById(R.id.dual_sim_set_network)));
        cloud.findViewById(R.id.dual_sim_offline_recognition).performClick();

        org.robolectric.android.controller.ActivityController<com.daltedex.smartdialer.telephony.plugin.DualSimCardAdapter> guide =
                Robolectric.buildActivity(com.daltedex.smartdialer.telephony.plugin.DualSimCardAdapter.class,
                        org.robolectric.Shadows.shadowOf(cloud).getNextStartedActivity()).setup();
        android.view.View stepOne = guide.get().findViewById(R.id.dualsim_step_one_action);
        android.view.View stepTwo = guide.get().findViewById(R.id.dualsim_step_two_action);
        assertTrue(onScreen(stepOne) && onScreen(stepTwo) && stepOne.isEnabled() && !stepTwo.isEnabled());
        stepOne.performClick(); // the phone's dialer opens; back from it, the second step is next
        assertEquals(android.content.Intent.ACTION_DIAL, org.robolectric.Shadows.shadowOf(guide.get()).getNextStartedActivity().getAction());
        guide.pause().resume();
        assertTrue(stepTwo.isEnabled() && !stepOne.isEnabled());
        guide.pause().stop().destroy();
    }
}
