package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;

import com.daltedex.smartdialer.voip.VoipInCallReceiver;

/**
 * Registered when a call goes off-hook; registering asks VoipService to check the voip call, and
 * the result gets the base handling.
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
    }
    
}
