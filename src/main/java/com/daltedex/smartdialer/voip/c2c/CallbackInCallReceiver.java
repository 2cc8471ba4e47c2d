package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.voip.VoipInCallReceiver;
import com.daltedex.smartdialer.voip.VoipService;

/**
 * Follows an incoming callback call. State 3 hangs up through VoipService. Any other positive
 * state, 2 seconds later, rewrites the call log and refreshes the speaker. States of 0 or below
 * get only the base handling.
 */
class CallbackInCallReceiver extends VoipInCallReceiver
{
    final CallbackCallStateListener owner;
    final AppContext2 appContext;
    final String number;

    CallbackInCallReceiver(CallbackCallStateListener callbackListener, AppContext2 app2, String display)
    {
        this.owner = callbackListener;
        this.appContext = app2;
        this.number = display;
    }

    @Override
    public void onResult(Context context, int callstate)
    {
        // The base handling runs before this class's own handling.
        super.onResult(context, callstate);
        if (callstate > 0)
        {
            if (callstate == 3)
            {
                VoipService.startVoipWithAction(context, "com.smartdialer.voip.action.hangup", null);
            } else
            {
                appContext.getHandler().postDelayed(new CallbackSpeakerRunnable(this, context),
                    2000);
            }
        }
    }
}
