package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;

/**
 * After a call, writes out the debug trace that the caller-id query collected during the call,
 * off the main thread, and starts a fresh trace.
 */
class PostHangupThread extends Thread {
    final OnCallLocController controller;

    PostHangupThread(OnCallLocController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ArrayList<String> messages;
        synchronized (controller.logLock) {
            messages = new ArrayList<String>(controller.logMessages);
            controller.logMessages.clear();
        }
        for (String message : messages) {
            DebugLog.logDebug("OnCallLocController", message);
        }
    }
}
