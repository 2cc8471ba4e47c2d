/*
 * Running this wrapper starts the wrapped task on a fresh thread and returns at once.
 */
package com.daltedex.smartdialer.utils;

final class AsyncRunnable implements Runnable
{
    final Runnable task;

    AsyncRunnable(Runnable task)
    {
        super();
        this.task = task;
    }

    @Override
    public void run()
    {
        new Thread(task).start();
    }
}
