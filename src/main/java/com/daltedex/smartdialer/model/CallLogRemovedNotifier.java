package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.model.ModelEvents.IntResult;

/**
 * Runs on the main thread after a blocked call's call log entry was removed: the call log model
 * reloads, and observers hear (1515) which call type left the log.
 */
class CallLogRemovedNotifier implements Runnable {
    final BlockListModel.RemoveRecentCallLogTask owner;
    final int callType;

    CallLogRemovedNotifier(BlockListModel.RemoveRecentCallLogTask owner, int callType) {
        this.owner = owner;
        this.callType = callType;
    }

    @Override
    public void run() {
        AppContext2.getInstance().getCalllogModel().scheduleUpdate(false, true);
        AppContext2.getInstance().notifyObservers(new IntResult(1515, callType));
    }
}
