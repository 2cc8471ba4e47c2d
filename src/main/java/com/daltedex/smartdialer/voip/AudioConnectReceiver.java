/*
 * Receives an in-call count and, when a call is in progress and the stream type is 2, schedules an
 * AudioResetRunnable that is handed this receiver and runs two seconds later.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.os.Handler;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class AudioConnectReceiver extends VoipInCallReceiver {
    
    AudioConnectReceiver(AudioUtils audioUtils, int streamType, Context context) {
        super();
        this.audioUtils = audioUtils;
        this.streamType = streamType;
        this.context = context;
    }
    
    final AudioUtils audioUtils;
    final int streamType;
    final Context context;
    
    @Override
    public void onResult(Context c, int inCallCount) {
        super.onResult(c, inCallCount);
        DebugLog.logDebug("AudioUtils", "connect, inInVoipCall: " + String.valueOf(inCallCount > 0));
        if(inCallCount > 0 && streamType == 2) {
            // The no-argument Handler binds to the calling thread's Looper, so onResult must run
            // on a Looper thread or this throws.
            new Handler().postDelayed(new AudioResetRunnable(this), 2000);
        }
    }
}
