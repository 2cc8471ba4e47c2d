package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

/**
 * Takes the online caller id of the call: the query task shows it, and the controller keeps it
 * for the prompts after the call. Its arrival stops the timeout hints.
 */
class QueryCallback implements CallerIdLookup.CallerIdListener {
    final OnCallLocController controller;
    final OnCallLocController.CallerIdQueryTask task;

    QueryCallback(OnCallLocController controller, OnCallLocController.CallerIdQueryTask task) {
        this.controller = controller;
        this.task = task;
    }

    @Override
    public void onResult(YellowPageCallerIdResult result) {
        onResultWithFlag(result, false);
    }

    @Override
    public void onResultWithFlag(YellowPageCallerIdResult result, boolean refreshing) {
        task.pendingFlag = true;
        task.handleOnlineResult(result);
        if (result != null) {
            controller.onlineResult = result;
        }
    }
}
