/*
 * Call-end callback that asks the remote VoIP service to check for disconnection and then tells
 * the activity the call has ended.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.os.RemoteException;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.util.LogUtil;

class DisconnectedCallback implements VoipOutgoingActivity.CallEndCallback
{
    final VoipOutgoingActivity activity;

    DisconnectedCallback(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished()
    {
        // A failed remote check is only logged, so onCallEnded below still runs and the screen is
        // not left waiting.
        try {
            activity.voipRemote.checkDisconnected();
        } catch (RemoteException e) {
            DebugLog.logException(e);
        }
        LogUtil.debug("VOIPENGINE", "call Is callIsDisconnected onChecked");
        activity.onCallEnded();
    }
}
