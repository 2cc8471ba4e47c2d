package com.daltedex.smartdialer.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A dial through the program's pipeline (CallDialerBuilder with PhoneNumberFormatter's call flags,
 * as the dial buttons build it), the flags it computes and the slot it dials on.
 */
@RunWith(RobolectricTestRunner.class)
public class CallDialerTest {

    private Application app;
    private String resultNumber;
    private Boolean resultSuccess;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TEngine.getInst().setSIMAreaCode("10", 0);
        AppContext2.getInstance().getDialRuleManager().setCurrentProfile(-1); // no dial rules chosen, as on a fresh install
        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
        PrefUtil.setKey("dualsim_reverse_callslot", false);
        PrefUtil.deleteKey("dualsim_last_call_slot");
        PrefUtil.deleteKey("dial_style");
    }

    @After
    public void sameSlots() {
        PrefUtil.deleteKey("dualsim_reverse_callslot");
        PrefUtil.deleteKey("dial_style");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
    }

    private CallDialer dialer(String number, int mode) {
        return new CallDialer.CallDialerBuilder(app, number, mode)
                .setCallback(new CallDialer.CallResultCallback() {
                    @Override
                    public void onCallResult(String number, boolean success) {
                        resultNumber = number;
                        resultSuccess = success;
                    }
                }).build();
    }

    @Test
    public void dialPlacesTheCallWithTheCleanedNumber() throws Exception {
        String number = "(010) 6234-5678";
        dialer(number, PhoneNumberFormatter.getCallFlags(number, true)).startPipeline();
        // the step before the call asks for an ad on a thread of its own
        for (int i = 0; i < 250 && resultNumber == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals("01062345678", resultNumber);
        assertTrue("the call is placed", resultSuccess);
        assertEquals("on the first SIM", 1, PrefUtil.getKeyInt("dualsim_last_call_slot", 0));
    }

    @Test
    public void numberWithoutDigitsIsNotDialed() {
        dialer("abc", 0).startPipeline();
        ShadowLooper.idleMainLooper();

        assertFalse(resultSuccess);
        assertEquals("no call", -1, PrefUtil.getKeyInt("dualsim_last_call_slot", -1));
    }

    @Test
    public void callFlagsTryC2cOnlyForValidNumbersWithC2cOn() {
        assertEquals("C2C off", 0, PhoneNumberFormatter.getCallFlags("13912345678", true));
        PrefEssentialUtil.setKey("voip_c2c_mode_on", true);
        assertEquals(0x82, PhoneNumberFormatter.getCallFlags("13912345678", true));
        assertEquals("not allowed", 0, PhoneNumberFormatter.getCallFlags("13912345678", false));
        assertEquals("empty", 0, PhoneNumberFormatter.getCallFlags("", true));
    }

    @Test
    public void dialFlagsFollowDialStyleAndCallKind() {
        PrefUtil.setKey("dial_style", 1);
        CallDialer free = new CallDialer.CallDialerBuilder(app, "13912345678", 0).setAutoDial(true).setSilent(true).build();
        assertEquals("freecall_direct", free.dialStyle);
        // dial style 1, a mobile number (type 0, free-callable), auto dial and silent
        assertEquals(0x8L | 0x8000L | 0x80000L, free.flags);

        // a restricted call drops every other bit
        CallDialer restricted = new CallDialer.CallDialerBuilder(app, "13912345678", 0x10).setAutoDial(true).build();
        assertEquals(0x34000L, restricted.flags);
        // bit 0x80 of the mode marks the call as blocked for the SIM
        assertTrue(dialer("13912345678", 0x82).isCallBlocked(null));
    }

    @Test
    public void reversedSlotsDialOnTheOtherSim() {
        CallDialer dialer = dialer("13912345678", 0);
        PrefUtil.setKey("dualsim_reverse_callslot", true);
        assertTrue(dialer.dialOnSlot("13912345678", 0));
        assertEquals(2, PrefUtil.getKeyInt("dualsim_last_call_slot", 0));
    }
}
