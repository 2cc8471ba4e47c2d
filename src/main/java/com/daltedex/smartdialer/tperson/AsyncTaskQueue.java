package com.daltedex.smartdialer.tperson;

import android.os.AsyncTask;

import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;

/**
 * Runs tasks one at a time. It holds at most one running task and one waiting task.
 */
public class AsyncTaskQueue
{

    private CustomAsyncTask<Object, ?, ?> pending;
    private CustomAsyncTask<Object, ?, ?> running;

    public AsyncTaskQueue()
    {
        running = null;
        pending = null;
    }

    // True when a task is waiting and nothing is running or the running task has finished
    public boolean isIdle()
    {
        // && binds before ||. Without a pending task this is always false.
        return pending != null && running == null || pending != null && running.getStatus() == AsyncTask.Status.FINISHED;
    }

    public boolean startNext()
    {
        if(isIdle())
        {
            running = pending;
            pending = null;
            running.execute(new Object[0]);
        }
        // Always true, even when nothing was started.
        return true;
    }

    // Replaces any task still waiting; only the latest one is kept
    public boolean enqueue(CustomAsyncTask<Object, ?, ?> customasynctask)
    {
        pending = customasynctask;
        startNext();
        return true;
    }
}
