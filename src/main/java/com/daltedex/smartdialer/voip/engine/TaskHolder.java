/*
 * Pairs a Runnable with a cancelable flag and a pending flag that starts out false.
 */
package com.daltedex.smartdialer.voip.engine;

class TaskHolder {

    public boolean pending = false;
    public Runnable task;
    public boolean cancelable;

    public TaskHolder(Runnable runnable, boolean cancelable) {
        this.cancelable = cancelable;
        task = runnable;
    }
}
