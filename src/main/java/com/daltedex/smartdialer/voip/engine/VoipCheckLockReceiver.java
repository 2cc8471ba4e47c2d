/*
 * Keeps the device awake around a broadcast. It takes a partial wake lock, wakes the VoIP engine,
 * and after a timeout hands the lock to WakeLockReleaser; the receiver itself uses a 1000 ms
 * timeout.
 */
package com.daltedex.smartdialer.voip.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.daltedex.smartdialer.voip.util.LogUtil;

public class VoipCheckLockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        holdWakeLock(context, 1000);
    }

    public static void holdWakeLock(Context context, int timeout) {

        PowerManager pm = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "Keep alive wake lock");
        if (null != wakeLock && !wakeLock.isHeld()) {
            LogUtil.debug("VOIPENGINE", "wakup VoipCheckLockReceiver acquire");
            wakeLock.acquire();
        }

        VoipEngine.wakeInstance();
        // new Handler() binds to the calling thread's Looper, so holdWakeLock must be called on a
        // thread that has one, as the main thread running onReceive does.
        Handler handler = new Handler();
        handler.postDelayed(new WakeLockReleaser(wakeLock), timeout);
    }

}
