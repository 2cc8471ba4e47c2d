/*
 * Timer task that, on each run, posts an AdvanceLineRunnable to the shared AppContext2 handler
 * instead of touching the layout from the timer's own thread.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.model.AppContext2;

import java.util.TimerTask;

class CallInfoTimerTask extends TimerTask {
    final CallInfoLayout layout;

    CallInfoTimerTask(CallInfoLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        AppContext2.get().getHandler().post(new AdvanceLineRunnable(this));
    }
}
