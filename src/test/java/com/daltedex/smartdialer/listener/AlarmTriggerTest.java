package com.daltedex.smartdialer.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The background tasks' alarm: it is set up once to wake the app at its interval, and on waking
 * runs a task only when its time has come and the network is the one the task needs.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTriggerTest {

    private static void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) AppContext2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private static TaskEntry task(long interval, int networkMask, long lastRun) {
        TaskEntry entry = new TaskEntry();
        entry.name = "test";
        entry.intervalMillis = interval;
        entry.networkMask = networkMask;
        entry.lastRunMillis = lastRun;
        return entry;
    }

    @Test
    public void setUpSchedulesOneRepeatingWakeUp() {
        Intent setUp = new Intent("com.daltedex.smartdialer.listener.alarmtrigger.set_up")
                .putExtra("AlarmTrigger-Minimum-Interval", 7200000L);
        new AlarmTrigger().onReceive(RuntimeEnvironment.getApplication(), setUp);
        new AlarmTrigger().onReceive(RuntimeEnvironment.getApplication(), setUp);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertEquals("set up again replaces the alarm", 1, alarms.getScheduledAlarms().size());
        assertEquals(7200000L, alarms.getScheduledAlarms().get(0).getIntervalMs());
        assertEquals(7200000L, PrefUtil.getKeyLong("AlarmTrigger-Minimum-Interval", 0));
    }

    @Test
    public void taskRunsWhenDueOnTheNetworkItNeeds() {
        AlarmTrigger trigger = new AlarmTrigger();
        long now = System.currentTimeMillis();

        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertTrue("never run", trigger.shouldRun(task(3600000L, 2, -1)));
        assertFalse("Wi-Fi only", trigger.shouldRun(task(3600000L, 4, -1)));
        // 90 minutes count as two hours
        assertFalse(trigger.shouldRun(task(5400000L, 2, now - 6000000L)));
        assertTrue(trigger.shouldRun(task(5400000L, 2, now - 7300000L)));

        network(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(trigger.shouldRun(task(3600000L, 4, -1)));
        network(-1, 0);
        assertFalse("no network", trigger.shouldRun(task(3600000L, 2, -1)));
        assertTrue("any network, or none", trigger.shouldRun(task(3600000L, 1, -1)));
    }
}
