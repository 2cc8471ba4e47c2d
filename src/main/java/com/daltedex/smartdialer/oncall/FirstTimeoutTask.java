package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.model.AppContext2;

import java.util.TimerTask;

/**
 * 7 s into an online caller-id query with no answer yet: the toast says the network is poor.
 */
class FirstTimeoutTask extends TimerTask {
    final OnCallLocController.CallerIdQueryTask task;

    FirstTimeoutTask(OnCallLocController.CallerIdQueryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.pendingFlag) {
            AppContext2.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!task.pendingFlag) {
                        task.onProgressUpdate(4);
                    }
                }
            });
        }
    }
}
