package com.daltedex.smartdialer.voip.c2c;

/**
 * The number is not blocked by the local list: looks it up (caller id) to see whether its
 * classification blocks it.
 */
class BlockCheckRunnable implements Runnable {
    final VoipOutgoingActivity activity;

    BlockCheckRunnable(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.new CallerIdLookupTask().execute();
        }
    }
}
