package com.daltedex.smartdialer.voip.c2c;

import android.media.MediaPlayer;

/**
 * The busy tone could not play: the player is released and the screen goes on as if it had.
 */
class BusyToneErrorListener implements MediaPlayer.OnErrorListener {
    final VoipOutgoingActivity activity;
    final VoipOutgoingActivity.CallEndCallback callback;

    BusyToneErrorListener(VoipOutgoingActivity activity, VoipOutgoingActivity.CallEndCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.release();
        if (callback != null) {
            callback.onFinished();
        }
        return true;
    }
}
