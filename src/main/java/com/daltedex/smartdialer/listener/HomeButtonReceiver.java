package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for ACTION_CLOSE_SYSTEM_DIALOGS while an overlay shows; tells its listener when the
 * reason is the home key, so the overlay can go away.
 */
public class HomeButtonReceiver extends BroadcastReceiver {

    public interface HomeButtonListener {
        void onHomePressed();
    }

    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";

    private final HomeButtonListener listener;

    public HomeButtonReceiver(HomeButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && REASON_HOME_KEY.equals(intent.getStringExtra(EXTRA_REASON)) && listener != null) {
            listener.onHomePressed();
        }
    }
}
