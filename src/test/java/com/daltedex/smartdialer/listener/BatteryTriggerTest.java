package com.daltedex.smartdialer.listener;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The battery trigger: the start sets it up, and a phone put on charge more than half an hour later
 * runs the background tasks whose time has come (here, off any network, those that need none).
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryTriggerTest {

    @Test
    public void chargingRunsTheDueTasks() throws Exception {
        AlarmTaskManager manager = AlarmTaskManager.getInstance();
        Map<TaskEntry, Long> lastRuns = new HashMap<TaskEntry, Long>();
        TaskEntry uninstallInfo = null;
        for (TaskEntry task : manager.tasks) {
            lastRuns.put(task, task.lastRunMillis);
            if (task.name.equals("AlarmTask#RecordUninstallInfoAlarmTask")) {
                uninstallInfo = task;
                task.lastRunMillis = -1;
            }
        }
        shadowOf((ConnectivityManager) AppContext2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        try {
            Robolectric.buildActivity(TStartup.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // half an hour later (the clock is the host's: the set-up time moves back instead)
            PrefUtil.setKey("BatteryTrigger-Last-Run-Time", PrefUtil.getKeyLong("BatteryTrigger-Last-Run-Time", 0) - 1860000L);
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // the run ends before the next test
            for (int i = 0; i < 300 && !manager.runLock.tryAcquire(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            manager.runLock.release();
            assertNotEquals("the task ran", -1L, uninstallInfo.lastRunMillis);
        } finally {
            for (Map.Entry<TaskEntry, Long> run : lastRuns.entrySet()) {
                run.getKey().lastRunMillis = run.getValue();
                PrefUtil.setKey(run.getKey().name, run.getValue());
            }
        }
    }
}
