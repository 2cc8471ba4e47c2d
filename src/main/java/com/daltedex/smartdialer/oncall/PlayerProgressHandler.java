/*
 * Handles the -2 messages posted by ProgressUpdateTask on the thread whose Looper built this
 * handler. It moves the progress bar and the elapsed-time label to the media player's current
 * position.
 */
package com.daltedex.smartdialer.oncall;

import android.os.Handler;
import android.os.Message;

class PlayerProgressHandler extends Handler {

    final MultiRecordsPlayer player;

    PlayerProgressHandler(MultiRecordsPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == -2) {
            if (player.player != null) {
                try {
                    int position = player.player.getCurrentPosition();
                    int duration = player.player.getDuration();
                    // A duration of zero or less skips the update and avoids a division by zero.
                    if (duration > 0) {
                        // Scales position to the bar: with max 100, position 30000 ms of 120000 ms
                        // gives 25, and the label shows 30 seconds.
                        long pos = player.progressBar.getMax() * position / duration;
                        player.progressBar.setProgress((int) pos);
                        String durationStr = CallRecordUtils.formatDuration(position / 1000);
                        player.timeView.setText(durationStr);
                    }
                } catch (IllegalStateException e) {
                }
            }
        }
    }
}
