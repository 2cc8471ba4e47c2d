/*
 * Runs the phone-state receiver's manual check task. Then, on a device whose manufacturer matches
 * the lowercase name checked here, it unregisters the adapter's phone state listener.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Locale;

class HtcPhoneListenTask implements Runnable {
    private final DualSimCardAdapter.PhoneStateReceiver holder;

    HtcPhoneListenTask(DualSimCardAdapter.PhoneStateReceiver holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The check task is created as an inner instance of the receiver, so it shares that
        // receiver and its adapter.
        holder.new ManualCheckTask().execute();

        // Locale.US keeps the lowercase conversion independent of the device language, so the
        // comparison behaves the same everywhere.
        if (Build.MANUFACTURER.toLowerCase(Locale.US).equals("htc")) {
            TelephonyManager telephonyManager = (TelephonyManager) holder.adapter
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops all callbacks to this listener, so the adapter gets no further
            // phone state events on these devices.
            telephonyManager.listen(holder.adapter.phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }
    }
}
