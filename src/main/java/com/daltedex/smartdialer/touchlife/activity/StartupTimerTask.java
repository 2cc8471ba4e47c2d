package com.daltedex.smartdialer.touchlife.activity;

import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.util.TimerTask;

/**
 * A second after the lock screen opens, it counts as shown.
 */
class StartupTimerTask extends TimerTask {
    final ScreenLockActivity activity;

    StartupTimerTask(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            WebSearchStats.reportCustomEvent("native show_screen_lock");
        }
    }
}
