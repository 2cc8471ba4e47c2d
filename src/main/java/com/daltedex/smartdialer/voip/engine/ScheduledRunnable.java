/*
 * Running this submits the wrapped task to the engine's runInPjThread with false, not running it
 * directly.
 */
package com.daltedex.smartdialer.voip.engine;

class ScheduledRunnable implements Runnable {
    final VoipEngine engine;
    final Runnable task;

    ScheduledRunnable(VoipEngine engine, Runnable task) {
        this.engine = engine;
        this.task = task;
    }

    @Override
    public void run() {
        engine.runInPjThread(task, false);
    }
}
