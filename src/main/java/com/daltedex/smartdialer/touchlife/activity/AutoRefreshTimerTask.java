package com.daltedex.smartdialer.touchlife.activity;

import java.util.TimerTask;

/**
 * Brings the lock screen's clock up to date and moves to the next picture when its time is over.
 */
class AutoRefreshTimerTask extends TimerTask {
    final ScreenLockActivity activity;

    AutoRefreshTimerTask(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateTime();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.flipperController.tick();
            }
        });
    }
}
