/*
 * One step of a TPipelineExecutor: proceed stores the pipeline and either runs execute or skips
 * straight to the next step. Subclasses end their work by calling next, succeed or abort, and the
 * default execute just advances.
 */
package com.daltedex.smartdialer.thread;

public class PipelineTask {

    private TPipelineExecutor pipeline;

    public final void proceed(TPipelineExecutor pipeline) {
        this.pipeline = pipeline;
        if (shouldRun()) {
            execute();
        } else {
            next();
        }
    }

    public final void abort() {
        if (pipeline != null) {
            pipeline.cancel();
        }
    }

    public final void succeed() {
        if (pipeline != null) {
            pipeline.complete();
        }
    }

    public final void next() {
        if (pipeline != null) {
            pipeline.executeNext();
        }
    }

    protected void execute() {
        next();
    }

    protected boolean shouldRun() {
        return true;
    }

}
