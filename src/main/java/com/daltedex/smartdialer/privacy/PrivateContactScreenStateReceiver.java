package com.daltedex.smartdialer.privacy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes a screen showing private contacts when the screen turns off, so they are not shown
 * again to whoever wakes the phone.
 */
public class PrivateContactScreenStateReceiver extends BroadcastReceiver {

    private final Activity activity;

    public PrivateContactScreenStateReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
