/*
 * Runnable that passes the handler's mActivity to VoipC2cUtils.shareTrafficBalance; the field is
 * read when run executes, not when the task is built.
 */
package com.daltedex.smartdialer.inappmessage;

import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

class ActivityTask implements Runnable {
    final PresentationJSHandler handler;

    ActivityTask(PresentationJSHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        VoipC2cUtils.shareTrafficBalance(handler.mActivity);
    }
}
