package com.daltedex.smartdialer.assist;

/**
 * Starts the take-over guide's tips once the screen is laid out.
 */
class DelayedTipStarter implements Runnable {

    final TakeOverGuideActivity activity;

    DelayedTipStarter(TakeOverGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.playTip1Animation();
        }
    }
}
