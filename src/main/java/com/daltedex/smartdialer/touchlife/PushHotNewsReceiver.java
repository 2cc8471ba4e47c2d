package com.daltedex.smartdialer.touchlife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken to look for hot news to push: the lookup and the notification run in the background.
 */
public class PushHotNewsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new PushNotificationTask(this, context.getApplicationContext()).execute();
    }
}
