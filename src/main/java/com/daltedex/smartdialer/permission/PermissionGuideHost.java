package com.daltedex.smartdialer.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts a vendor's settings screen from an activity and, once it is up, the hint to show over
 * it.
 */
class PermissionGuideHost {

    private static final long HINT_DELAY = 500;

    final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    PermissionGuideHost(Activity activity) {
        this.activity = activity;
    }

    /** Starts the screen at once and the hint after a short delay. */
    void start(Intent screen, Intent hint) {
        handler.post(new StartActivityRunnable(this, screen));
        if (hint != null) {
            handler.postDelayed(new ActivityStarter(this, hint), HINT_DELAY);
        }
    }
}
