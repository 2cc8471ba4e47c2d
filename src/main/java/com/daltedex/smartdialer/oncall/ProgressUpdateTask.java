/*
 * Timer tick for MultiRecordsPlayer that posts -2 to its handler, which PlayerProgressHandler
 * turns into a progress update.
 */
package com.daltedex.smartdialer.oncall;

import java.util.TimerTask;

class ProgressUpdateTask extends TimerTask {

    final MultiRecordsPlayer player;

    ProgressUpdateTask(MultiRecordsPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public void run() {
        // The tick is skipped while the bar is pressed, so an ongoing drag is not overwritten.
        if (player.player != null && !player.progressBar.isPressed()) {
            player.handler.sendEmptyMessage(-2);
        }
    }
}
