/*
 * Wraps a task so that running it passes the task to the engine's runInPjThread with false.
 */
package com.daltedex.smartdialer.voip.engine;

class DeferredRunnable implements Runnable {
    final VoipEngine engine;
    final Runnable task;
    DeferredRunnable(VoipEngine engine,Runnable task){
        this.engine = engine;
        this.task = task;
    }

    @Override
    public void run() {
         engine.runInPjThread(task, false);
    }
}
