/*
 * Seeks the media player when the user drags the seek bar and updates the time label to match.
 * Progress set by code, such as the handler's updates, is ignored through fromUser.
 */
package com.daltedex.smartdialer.oncall;

import android.widget.SeekBar;

class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MultiRecordsPlayer player;

    /**
     * Set after a user move to progress 100, so repeated reports of 100 do not seek to the end
     * again.
     */
    private boolean reachedEnd;

    PlayerSeekBarListener(MultiRecordsPlayer player) {
        this.player = player;
        reachedEnd = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (fromUser) {
                if (progress == 100 && reachedEnd) {
                    return;
                }
                // Maps progress back to milliseconds: 50 of max 100 on a 120000 ms track gives
                // 60000 ms, shown as 60 seconds.
                int pos = player.player.getDuration() * progress / seekBar.getMax();
                player.player.seekTo(pos);
                String durationStr = CallRecordUtils.formatDuration(pos / 1000);
                player.timeView.setText(durationStr);
                if (progress == 100) {
                    reachedEnd = true;
                } else {
                    reachedEnd = false;
                }
            }
        } catch (IllegalStateException e) {
        }
    }
}
