/*
 * Posted to the app handler on each CallInfoTimerTask tick, it advances the line animation of that
 * task's layout on the handler's thread.
 */
package com.daltedex.smartdialer.voip.c2c;

class AdvanceLineRunnable implements Runnable {
    final CallInfoTimerTask task;

    AdvanceLineRunnable(CallInfoTimerTask task) {
        this.task = task;
    }

    @Override
            public void run() {
                task.layout.advanceLineAnimation();
            }
}
