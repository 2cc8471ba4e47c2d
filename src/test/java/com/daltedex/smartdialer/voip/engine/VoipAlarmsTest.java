package com.daltedex.smartdialer.voip.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;

import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.voip.util.EdgeSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import voipedge.EdgeResponder;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * The free-call alarms: the registration check that the service sets up brings the check back to
 * the service, and the alarm of the engine's next timer keeps the CPU awake for a second.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipAlarmsTest {

    private static void fire(Application app, String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationCheckReachesTheService() {
        Application app = RuntimeEnvironment.getApplication();
        PrefEssentialUtil.setKey("seattle_tp_secret", "secret");
        try {
            Robolectric.buildService(VoipService.class).create();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(app).clearStartedServices();
            fire(app, "com.smartdialer.voip.engine.action.check.registration");
            boolean checked = false;
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                checked |= "com.smartdialer.voip.engine.action.check.registration".equals(started.getAction());
            }
            assertTrue(checked);
        } finally {
            PrefEssentialUtil.setKey("seattle_tp_secret", "");
        }
    }

    @Test
    public void engineTimerAlarmHoldsTheCpuForASecond() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        EdgeResponder edge = new EdgeResponder(socket, new InetSocketAddress("10.0.0.2", 5070), new InetSocketAddress("10.0.0.3", 5080));
        VoipEngine engine = new VoipEngine(app, new VoipEventListener() {
            @Override
            public void onStatusChanged(int status, CallEvent event) {
            }

            @Override
            public void onCallerChanged(String caller) {
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onRecordStarted(String path) {
            }
        });
        try {
            engine.setEdgeServers(new EdgeSelector.EdgeServer[] {
                    new EdgeSelector.EdgeServer(new InetSocketAddress("127.0.0.1", socket.getLocalPort()), 1)});
            engine.setAccountInfo("+8613800000000", "secret", "voip.example", "proxy.voip.example", null, "net=wifi");
            for (int i = 0; i < 100 && engine.getmStatus() != 2; i++) {
                Thread.sleep(50);
            }
            // the SIP stack's next timer, five seconds off
            engine.pjCore.scheduleTask(() -> { }, 5000);
            fire(app, "com.smartdialer.voip.engine.action.checklock");
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            assertTrue(lock.isHeld());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(lock.isHeld());
        } finally {
            engine.deinitCore();
            edge.close();
        }
    }
}
