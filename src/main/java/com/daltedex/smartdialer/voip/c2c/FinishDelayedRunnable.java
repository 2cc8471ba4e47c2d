package com.daltedex.smartdialer.voip.c2c;

/**
 * Ends the call screen after the compensation request had its time.
 */
class FinishDelayedRunnable implements Runnable {
    final VoipOutgoingActivity activity;

    FinishDelayedRunnable(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.finishCall();
        }
    }
}
