package com.daltedex.smartdialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.touchlife.activity.ScreenLockActivity;
import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * When the screen goes off and the lock screen is switched on ("open_screen_lock"), the lock
 * screen page is put up, to be there when the screen comes on.
 */
class ScreenOffReceiver extends BroadcastReceiver {
    final TService service;

    ScreenOffReceiver(TService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && PrefUtil.getKeyBoolean("open_screen_lock", false)) {
            Intent lock = new Intent(service, ScreenLockActivity.class);
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(lock);
        }
    }
}
