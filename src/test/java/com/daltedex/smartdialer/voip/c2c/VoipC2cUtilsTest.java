package com.daltedex.smartdialer.voip.c2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.daltedex.smartdialer.net.AccountInfoItem;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.VoipCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;

/** The free-call rules: the mode switch, call billing, the callback window and the VIP privilege. */
@RunWith(RobolectricTestRunner.class)
public class VoipC2cUtilsTest {

    @Test
    public void modeSwitchIsKeptAndAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        VoipC2cUtils.setC2cModeOn(true);
        assertTrue(VoipC2cUtils.isC2cModeOn());
        VoipC2cUtils.setC2cModeOn(false);
        assertFalse(VoipC2cUtils.isC2cModeOn());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.daltedex.smartdialer.action.VOIP_ON", sent.get(sent.size() - 2).getAction());
        assertEquals("com.daltedex.smartdialer.action.VOIP_OFF", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void chargedCallSpendsStartedMinutesAfterTenFreeSeconds() {
        assertEquals(0, VoipC2cUtils.calcBillingMinutes(9));
        assertEquals(1, VoipC2cUtils.calcBillingMinutes(10));
        assertEquals(1, VoipC2cUtils.calcBillingMinutes(69));
        assertEquals(2, VoipC2cUtils.calcBillingMinutes(70));

        VoipCall call = new VoipCall();
        call.balanceSeconds = 300;
        call.rewardType = "charge";
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        call.connectTime = SystemClock.elapsedRealtime() - 75_000L;
        assertEquals(3, VoipC2cUtils.getRemainingMinutes(call));
        call.connectTime = 0;
        assertEquals(5, VoipC2cUtils.getRemainingMinutes(call));
        call.balanceSeconds = 61;
        call.rewardType = null;
        assertEquals(2, VoipC2cUtils.getRemainingMinutes(call));
    }

    @Test
    public void callbackIsAnsweredOnlyWithinThirtySecondsOfTheRequest() {
        VoipC2cUtils.saveCallbackState("10086", 0);
        long asked = PrefUtil.getKeyLong("voip_callback_starttime", 0);
        assertTrue(VoipC2cUtils.isCallbackAutoAnswer("10086", asked + 5_000));
        assertTrue(VoipC2cUtils.hasPendingCallback("10086", asked + 29_000));
        assertTrue(VoipC2cUtils.isCallbackDelCallLog("10086"));
        assertFalse(VoipC2cUtils.isCallbackAutoAnswer("10086", asked + 31_000));
        assertFalse(VoipC2cUtils.isCallbackAutoAnswer("10086", asked));

        VoipC2cUtils.clearCallbackState();
        assertFalse(VoipC2cUtils.isCallbackAutoAnswer("10086", asked + 5_000));
        assertFalse(VoipC2cUtils.hasPendingCallback("10086", asked + 5_000));
        assertFalse(VoipC2cUtils.isCallbackDelCallLog("10086"));
    }

    @Test
    public void privilegeLastsUntilItsEndAndCountsStartedDays() {
        AccountInfoItem info = new AccountInfoItem();
        info.vipServerTime = 1_700_000_000L;
        info.vipExpiredTime = info.vipServerTime + 90_000L;
        VoipC2cUtils.savePrivilegeInfo(info);
        assertTrue(VoipC2cUtils.hasVoipPrivilege());
        assertEquals(2, VoipC2cUtils.getRemainingPrivilegeDays());

        info.vipExpiredTime = info.vipServerTime - 1;
        VoipC2cUtils.savePrivilegeInfo(info);
        assertFalse(VoipC2cUtils.hasVoipPrivilege());
        assertEquals(0, VoipC2cUtils.getRemainingPrivilegeDays());

        VoipC2cUtils.savePrivilegeInfo(null);
        assertEquals(0L, PrefUtil.getKeyLong("voip_privilege_last_query_time", -1));
    }
}
