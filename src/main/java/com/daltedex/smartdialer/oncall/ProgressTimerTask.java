/*
 * Timer task that posts message -1 to the display view's handler on each run, so that handler does
 * the work instead of the timer thread.
 */
package com.daltedex.smartdialer.oncall;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final CallDisplayClickListener host;

    ProgressTimerTask(CallDisplayClickListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.displayView.handler.sendEmptyMessage(-1);
    }
}
