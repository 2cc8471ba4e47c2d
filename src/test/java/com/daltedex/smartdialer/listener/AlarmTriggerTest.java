package com.daltedex.smartdialer.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The background tasks' alarm: the start sets it up to wake the app at its interval, and on waking
 * it runs a task only when its time has come and the network is the one the task needs; the
 * usage records then go to the usage server, here one on this machine.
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

    @Test
    public void startSetsUpTheAlarmWhoseWakeUpSendsTheUsage() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/usage", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            PrefUtil.setKey("usage_server_address", "http://127.0.0.1:" + server.getAddress().getPort() + "/usage");
            network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
            // the backup task of the same wake-up writes to the app's folder on the card
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

            Robolectric.buildActivity(TStartup.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm wakeUp = alarms.peekNextScheduledAlarm();
            assertEquals("the start sets up the hourly alarm", 3600000L, wakeUp.getIntervalMs());

            StatsLogger.record("path_alarm_usage", "woken", 1);
            alarms.fireAlarm(wakeUp);
            String sent = null;
            for (int i = 0; i < 200 && sent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                String body = posts.poll(100, TimeUnit.MILLISECONDS);
                sent = body != null && body.contains("path_alarm_usage") ? body : null;
            }
            assertNotNull("the usage records reach the server", sent);
            // the other tasks of this wake-up end before the next test
            for (int i = 0; i < 300 && !AlarmTaskManager.getInstance().runLock.tryAcquire(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            AlarmTaskManager.getInstance().runLock.release();
        } finally {
            server.stop(0);
        }
    }
}
