/*
 * Queues TTask objects on a HandlerThread that starts on first use. ExecuteHandler runs each
 * task's execute() there, then posts the same task to CallbackHandler, which calls its callback on
 * the callback looper and removes it from the registry. The tasks array maps each what code to the
 * most recently posted task, so TTask.checkForCancel can see that a newer duplicate has arrived.
 * After quit(), the posting methods do nothing.
 */
package com.daltedex.smartdialer.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.concurrent.Executor;

/**
 * Runs TTasks on a dedicated handler thread and delivers their callbacks
 * on the given callback looper.
 */

public class HandlerExecutor implements Executor {

    /**
     * Declared volatile so the unlocked fast path in getExecHandler sees a handler that another
     * thread has published.
     */
    private volatile ExecuteHandler handler;

    /**
     * Keyed by what, so a later post with the same code replaces the earlier entry. Access is
     * guarded by locking the array itself.
     */
    private SparseArray<TTask> tasks = new SparseArray<TTask>();

    private CallbackHandler callbackHandler;

    private HandlerThread thread;

    private String threadName;

    private boolean quitting;

    public HandlerExecutor(String name) {
        this(name, Looper.getMainLooper());
    }

    public HandlerExecutor(String name, Looper callbackLooper) {
        threadName = name;
        callbackHandler = new CallbackHandler(callbackLooper);
        quitting = false;
    }

    /**
     * Double-checked lazy start: the first post creates the thread and handler under the instance
     * lock.
     */
    private ExecuteHandler getExecHandler() {
        if (handler != null)
            return handler;
        synchronized(this) {
            if (handler == null) {
                thread = new HandlerThread(threadName);
                thread.start();
                handler = new ExecuteHandler(thread.getLooper());
            }
            return handler;
        }
    }

    public void quit() {
        quitting = true;
        if (thread != null)
            thread.quit();
    }

    @Override
    protected void finalize() throws Throwable {
        if (!quitting)
            quit();
        super.finalize();
    }

    public TTask getTask(int what) {
        synchronized (tasks) {
            return tasks.get(what);
        }
    }

    public void post(TTask task) {
        if (!quitting)
            getExecHandler().sendMessage(prepareMessage(task));
    }

    public void postDelayed(TTask task, long delayMillis) {
        if (!quitting)
            getExecHandler().sendMessageDelayed(prepareMessage(task), delayMillis);
    }

    public void postAtFront(TTask task) {
        if (!quitting)
            getExecHandler().sendMessageAtFrontOfQueue(prepareMessage(task));
    }

    /**
     * Binds the task to this executor and records it as the latest task for its what before the
     * message is queued, so the running task can compare itself against newer posts.
     */
    private Message prepareMessage(TTask task) {
        task.executor = this;
        Message msg = getExecHandler().obtainMessage(task.what, task);
        synchronized (tasks) {
            tasks.put(task.what, task);
        }
        return msg;
    }

    private Message obtainCallbackMessage(TTask task) {
        return callbackHandler.obtainMessage(task.what, task);
    }

    /**
     * Removes the entry only while it still holds this task; if a newer task with the same what
     * has replaced it, the newer entry stays.
     */
    private void removeTask(TTask task) {
        synchronized (task.executor.tasks) {
            final TTask activeTask = task.executor.getTask(task.what);
            if (activeTask != null && activeTask == task) {
                task.executor.tasks.remove(task.what);
            }
        }
    }

    private static class ExecuteHandler extends Handler {

        public ExecuteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!(msg.obj instanceof TTask))
                throw new IllegalStateException("Should only handle TTask");

            TTask task = (TTask)msg.obj;
            task.execute();

            // Hands the finished task to the callback looper, where callback() branches on its
            // final status.
            task.executor.obtainCallbackMessage(task).sendToTarget();
        }
    }

    private static class CallbackHandler extends Handler {

        public CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!(msg.obj instanceof TTask))
                throw new IllegalStateException("Should only handle TTask");

            TTask task = (TTask)msg.obj;
            task.callback();
            task.executor.removeTask(task);
        }
    }

    @Override
    public void execute(Runnable r) {
        // Plain Runnables get DEFAULT_TASK_WHAT and no duplicate cancelling, so they all share one
        // registry slot.
        if (!quitting)
            post(new RunnableTask(r));
    }

    private class RunnableTask extends TTask {

        private Runnable runnable;

        public RunnableTask(Runnable r) {
            super(TTask.DEFAULT_TASK_WHAT, false);
            runnable = r;
        }

        @Override
        protected void onExecute() {
            runnable.run();
        }
    }

}
