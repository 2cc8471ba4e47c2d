/*
 * Posted to a handler after a blocked incoming call is hung up; run asks NotificationHelper to
 * show the blocking notification if needed.
 */
package com.daltedex.smartdialer.voip;

import com.daltedex.smartdialer.utils.NotificationHelper;

class BlockedCallRunnable implements Runnable {
    final IncomingCallTask task;

    BlockedCallRunnable(IncomingCallTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        NotificationHelper.showBlockingNotificationIfNeeded();
    }
}
