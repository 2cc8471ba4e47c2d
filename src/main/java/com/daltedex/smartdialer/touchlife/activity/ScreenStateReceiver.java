package com.daltedex.smartdialer.touchlife.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the screen comes on, the lock screen's clock and picture are brought up to date.
 */
class ScreenStateReceiver extends BroadcastReceiver {
    final ScreenLockActivity activity;

    ScreenStateReceiver(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            activity.updateTime();
            if (activity.flipperController != null) {
                activity.flipperController.tick();
            }
        }
    }
}
