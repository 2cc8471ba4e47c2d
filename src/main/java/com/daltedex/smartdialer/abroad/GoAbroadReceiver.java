/*
 * Reacts to time-zone, airplane-mode, connectivity and boot broadcasts by posting tasks to the
 * shared app handler. It reads the guide flag, which the wizard clears in onStop, and uses it to
 * gate the airplane-mode and Wi-Fi tasks. The time-zone and boot tasks run regardless of the flag.
 * On connectivity changes, it also notifies the A/B test and feature config managers when a
 * network is available, and it always passes the intent to the traffic monitor.
 */
package com.daltedex.smartdialer.abroad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.daltedex.smartdialer.FeatureConfig;
import com.daltedex.smartdialer.AbTestManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.TrafficMonitor;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class GoAbroadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null){
            String action = intent.getAction();
            DebugLog.logDebug("GoAbroadReceiver", "action " + action);
            // Must come before the getInst() calls below, since the posting branches reach the
            // handler through it.
            AppContext2.init(context.getApplicationContext());

            // Defaults to true, so the guide tasks stay enabled until the wizard has stopped once.
            boolean needShow = PrefUtil.getKeyBoolean("need_show_abroad_guide", true);
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)){
                AppContext2.getInst().getHandler().post(new TimeZoneChangedTask(this));
            }else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)){
                // true when airplane mode has been switched off
                boolean enabled = !intent.getBooleanExtra("state", false);
                if (needShow && enabled){
                    DebugLog.logDebug("GoAbroadReceiver", "air mode issue");
                    Runnable r = new AirModeOffTask(this, enabled);
                    // Posts the same task three times, at 2, 4 and 6 seconds after airplane mode
                    // goes off: (i + 1) * 2 * 1000 for i = 0, 1, 2.
                    for (int i = 0; i < 3; i++) {
                        runDelayed(r, (i + 1) * 2 * 1000);
                    }
                }

            }else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                // The Wi-Fi task is flag-gated, but the checks below run on every connectivity
                // broadcast.
                if (needShow && NetworkUtil.isWifi()){
                    AppContext2.getInst().getHandler().post(new WifiAvailableTask(this));
                }

                if (NetworkUtil.isNetworkAvailable()) {
                    AbTestManager.getInstance().onNetworkAvailable();
                    FeatureConfig.getInstance().onNetworkAvailable();
                }

                TrafficMonitor.networkConnectivityChanged(intent);

            }else if (Intent.ACTION_BOOT_COMPLETED.equals(action)){
                DebugLog.logDebug("GoAbroadReceiver", "------ ------ boot completed ------ ------");
                Runnable r = new BootCompletedTask(this);
                // Runs the same boot task three times, at 0, 1 and 2 seconds; the first post has
                // no delay.
                for (int i = 0; i < 3; i++) {
                    runDelayed(r, i * 1000);
                }
            }
        }
    }

    /**
     * Wraps postDelayed on the shared app handler; the delay is in milliseconds.
     */
    private void runDelayed(Runnable r, long delayMillis){
        AppContext2.getInst().getHandler().postDelayed(r, delayMillis);
    }
}
