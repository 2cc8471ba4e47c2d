/*
 * Timeout check run on the Timer's thread. If progress is still below 100, it cancels the timeout
 * and moves the failure handling to the UI thread.
 */
package com.daltedex.smartdialer.widget;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final WebSearchPanel owner;

    ProgressTimerTask(WebSearchPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if(this.owner.loadState < 100) {
            this.owner.cancelTimeout();
            // Without an activity there is no UI thread to post to, so the timeout is then
            // dropped.
            if(this.owner.activity != null) {
                this.owner.activity.runOnUiThread(new ProgressFinishRunnable(this));
            }
        }
    }
}
