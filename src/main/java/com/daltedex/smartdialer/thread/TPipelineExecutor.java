/*
 * Runs a list of PipelineTask steps in order, handing itself to each step so that the step decides
 * when to continue. Control passes back and forth: executeNext calls proceed on the next step, and
 * that step calls executeNext, complete or cancel. The listener hears onComplete when the index
 * runs past the end or a step succeeds, and onCancel when a step aborts. Once the pipeline is
 * completed or cancelled, executeNext and complete return early.
 */
package com.daltedex.smartdialer.thread;

import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;

public class TPipelineExecutor {

    private enum Status {
        PENDING, RUNNING, COMPLETED, CANCELLED
    }

    public interface PipelineListener {
        void onComplete();
        void onCancel();
    }

    /**
     * A null or empty list completes as soon as start runs.
     */
    private ArrayList<PipelineTask> tasks;
    private int index;
    private PipelineListener listener;

    private Status status = Status.PENDING;

    public TPipelineExecutor(ArrayList<PipelineTask> pipelineTasks, PipelineListener listener) {
        this.tasks = pipelineTasks;
        this.index = 0;
        this.listener = listener;
    }

    public void start() {
        if (status != Status.PENDING) {
            DebugLog.logInfo(TPipelineExecutor.class, "Cannot execute the next pipeline task.");
        }
        status = Status.RUNNING;
        executeNext();
    }

    public final void cancel() {
        if (status != Status.PENDING && status != Status.RUNNING) {
            DebugLog.logInfo(TPipelineExecutor.class, "Cannot execute the next pipeline task.");
        }
        if (listener != null) {
            listener.onCancel();
        }
        status = Status.CANCELLED;
    }

    public final void complete() {
        if (status != Status.RUNNING) {
            DebugLog.logInfo(TPipelineExecutor.class, "Cannot execute the next pipeline task.");
        }
        if (status == Status.CANCELLED || status == Status.COMPLETED) {
            return;
        }
        if (listener != null) {
            listener.onComplete();
        }
        status = Status.COMPLETED;
    }

    public final void executeNext() {
        if (status != Status.RUNNING) {
            DebugLog.logInfo(TPipelineExecutor.class, "Cannot execute the next pipeline task.");
        }
        if (status == Status.CANCELLED || status == Status.COMPLETED) {
            return;
        }
        if (tasks == null || tasks.size() <= index) {
            complete();
            return;
        }

        PipelineTask task = tasks.get(index);
        // The index advances before proceed runs, so a step that calls next synchronously gets the
        // following task, not itself again.
        ++index;
        task.proceed(this);
    }
}
