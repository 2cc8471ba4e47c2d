package com.daltedex.smartdialer.touchlife;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Woken to look for hot news to push: the lookup and the notification run in the background.
 */
public class PushHotNewsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new PushNotificationTask(this, context.getApplicationContext()).execute(new Void[0]);
    }

    /** While news notifications are on, wakes this receiver after the wait that the news server last gave; off, not at all. */
    public static void schedule(Context context) {
        PendingIntent wakeUp = PendingIntent.getBroadcast(context, 0, new Intent(context, PushHotNewsReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (PrefUtil.getKeyBoolean("news_notification_switch", true)) {
            alarms.set(AlarmManager.RTC, System.currentTimeMillis() + PrefUtil.getKeyLong("news_notification_time_interval", 60000L), wakeUp);
        } else {
            alarms.cancel(wakeUp);
        }
    }
}
