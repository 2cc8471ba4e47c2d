/*
 * Extends the VoIP in-call receiver so that, after the base handling, the audio mode is switched
 * for an active call.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.os.Build;

import com.daltedex.smartdialer.utils.debug.DebugLog;

final class InCallAudioReceiver extends VoipInCallReceiver
{
    @Override
    public void onResult(Context context, int curCallState)
    {
        super.onResult(context, curCallState);
        // Any call state above zero counts as in a call; zero or a negative value leaves the audio
        // mode untouched.
        setInCallMode(context, curCallState > 0);
    }

    private void setInCallMode(Context context, boolean isInCall)
    {
        if (!isInCall)
        {
            DebugLog.logWarning("AudioUtils", "setInCallMode, now is not in voip call, so we stop setInCallMode!");
            return;
        }
        DebugLog.logInfo("AudioUtils", "setInCallMode, now is in voip call, we now setInCallMode!");
        int mode = 0;
        // Honeycomb or later passes mode 3, and older releases pass mode 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mode = 3;
        else
            mode = 2;
        AudioUtils.setAudioMode(context, mode);
    }
}
