package com.daltedex.smartdialer.voip.c2c;

import android.os.RemoteException;

import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * Runs a moment after the call was switched to callback mode and asks the service to place it.
 */
class DelayedCallRunnable implements Runnable {
    final VoipOutgoingActivity activity;

    DelayedCallRunnable(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.voipRemote == null) {
            return;
        }
        try {
            activity.voipRemote.inviteCall();
        } catch (RemoteException e) {
            DebugLog.logException(e);
        }
    }
}
