/*
 * A unit of work for HandlerExecutor. execute moves it from PENDING through RUNNING to COMPLETED,
 * CANCELLED or FAILED, and callback later dispatches to onCompleted, onCancelled or onFailed.
 * Subclasses put their work in onExecute and can poll checkForCancel to stop early when a newer
 * task with the same what has been posted.
 */
package com.daltedex.smartdialer.thread;

import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.Date;

public class TTask {
    public enum Status {
        PENDING,
        RUNNING,
        COMPLETED,
        CANCELLED,
        FAILED
    }

    public static final int DEFAULT_TASK_WHAT = -1;

    final int what;
    final boolean shouldCancelForDupe;
    /**
     * Creation time in milliseconds, written to the debug log when a duplicate cancels this task.
     */
    protected final long token = new Date().getTime();
    private Status mStatus;
    HandlerExecutor executor;

    public TTask(int what, boolean shouldCancelForDupe) {
        this.what = what;
        this.shouldCancelForDupe = shouldCancelForDupe;
        this.mStatus = Status.PENDING;
    }

    /**
     * Acts only while the task is RUNNING with shouldCancelForDupe set. If the executor's registry
     * now holds a different task for this what and allowCancelForDupe agrees, the task marks
     * itself CANCELLED and returns true. For example, when two tasks are posted with what 5, the
     * first one finds the second in the registry and cancels itself.
     */
    protected boolean checkForCancel() {
        if (shouldCancelForDupe && mStatus != Status.CANCELLED) {
            if (mStatus != Status.RUNNING) {
                throw new IllegalStateException("This function should only been called during executing.");
            }
            if (executor != null) {
                TTask task = executor.getTask(what);
                if (task != null && task != this && allowCancelForDupe(task)) {
                    DebugLog.logDebug("TTask", "expected " + task.token + "   actual " + this.token);
                    mStatus = Status.CANCELLED;
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean allowCancelForDupe(TTask anotherTask) {
        return true;
    }

    protected void cancel() {
        if (mStatus != Status.RUNNING) {
            throw new IllegalStateException("This function should only been called during executing.");
        }
        mStatus = Status.CANCELLED;
    }

    protected Status getStatus() {
        return mStatus;
    }

    public void execute() {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute the task");
        }
        mStatus = Status.RUNNING;
        try {
            onExecute();
        } catch (RuntimeException ex) {
            DebugLog.logException(ex);
            mStatus = Status.FAILED;
        }
        // Only a task still RUNNING becomes COMPLETED, so a cancel made during onExecute stays
        // CANCELLED.
        if (mStatus == Status.RUNNING) {
            mStatus = Status.COMPLETED;
        }
    }

    void callback() {
        switch (mStatus) {
            case COMPLETED:
                onCompleted();
                break;
            case CANCELLED:
                onCancelled();
                break;
            case FAILED:
                onFailed();
                break;
            default:
                throw new IllegalStateException("The task is not completed or cancelled.");
        }
    }

    protected void onExecute() {
    }

    protected void onCompleted() {
    }

    protected void onCancelled() {
    }

    protected void onFailed() {
    }
}
