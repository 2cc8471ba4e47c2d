/*
 * Runnable that, when run, asks NotificationHelper to show its blocking notification if needed; it
 * keeps the caller-ID lookup task it was built with.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.utils.NotificationHelper;

class BackgroundTaskRunnable implements Runnable
{
    final VoipOutgoingActivity.CallerIdLookupTask callback;

    BackgroundTaskRunnable(VoipOutgoingActivity.CallerIdLookupTask callback) {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        NotificationHelper.showBlockingNotificationIfNeeded();
    }
}
