package com.daltedex.smartdialer.voip.c2c;

import android.media.MediaPlayer;

/**
 * The busy tone has played to its end: the player is released and the screen goes on.
 */
class BusyToneCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoipOutgoingActivity activity;
    final VoipOutgoingActivity.CallEndCallback callback;

    BusyToneCompletionListener(VoipOutgoingActivity activity, VoipOutgoingActivity.CallEndCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        if (callback != null) {
            callback.onFinished();
        }
    }
}
