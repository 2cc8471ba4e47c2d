package com.daltedex.smartdialer.voip.c2c;

/**
 * Reads the call again from the service and shows its mode, once the hangup result has settled.
 */
class DelayedUpdateRunnable implements Runnable {
    final VoipOutgoingActivity activity;

    DelayedUpdateRunnable(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshCurrentCall();
        if (activity.currentCall != null && activity.connectedActions != null) {
            activity.updateCallMode();
        }
    }
}
