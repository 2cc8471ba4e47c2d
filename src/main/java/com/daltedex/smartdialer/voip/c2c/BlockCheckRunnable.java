package com.daltedex.smartdialer.voip.c2c;

import android.os.RemoteException;

import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * The number is not blocked by the local list: looks it up (caller id) to see whether its
 * classification blocks it, and an outgoing call is placed.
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
            if (!activity.currentCall.incoming && activity.voipRemote != null) {
                try {
                    activity.voipRemote.inviteCall();
                } catch (RemoteException e) {
                    DebugLog.logException(e);
                }
            }
        }
    }
}
