/*
 * Rewinds the scanner's beep player to its start after each playback, so the next start() replays
 * the whole beep.
 */
package com.daltedex.smartdialer.contactshift;

import android.media.MediaPlayer;

class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

    final ScanQRCodeActivity activity;

    BeepCompletionListener(ScanQRCodeActivity a) {
        activity = a;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
