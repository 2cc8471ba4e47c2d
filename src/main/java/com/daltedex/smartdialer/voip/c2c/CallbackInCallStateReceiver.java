package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;

import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.voip.VoipInCallReceiver;

/**
 * Registered when a call goes off-hook. It marks the callback call active on state 1 only; other
 * states get only the base handling.
 */
class CallbackInCallStateReceiver extends VoipInCallReceiver
{
    final CallbackCallStateListener owner;
    CallbackInCallStateReceiver(CallbackCallStateListener owner)
    {
        this.owner = owner;
    }
    @Override
    public void onResult(Context context, int callstate)
    {
        super.onResult(context, callstate);
        if (callstate == 1)
        {
            DualSimManager
                    .getInstance()
                    .onCallbackCallActive();
        }
    }
    
}
