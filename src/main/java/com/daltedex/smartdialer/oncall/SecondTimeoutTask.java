package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.model.AppContext2;

import java.util.TimerTask;

/**
 * 15 s into an online caller-id query with no answer: the query counts as failed and the toast
 * says so.
 */
class SecondTimeoutTask extends TimerTask {
    final OnCallLocController.CallerIdQueryTask task;

    SecondTimeoutTask(OnCallLocController.CallerIdQueryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.pendingFlag) {
            AppContext2.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!task.pendingFlag) {
                        task.pendingFlag = true;
                        task.onProgressUpdate(3);
                    }
                }
            });
        }
    }
}
