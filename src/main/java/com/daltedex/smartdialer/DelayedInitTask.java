/*
 * Deferred startup work queued by StartupHelper.scheduleTaskInit. It requests a tab bar ad if due,
 * fetches messages and may show the rate dialog. Last, it checks the walkie service on a new
 * thread.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.assist.RateApp;
import com.daltedex.smartdialer.publicnumber.manager.MessageFetcher;
import com.daltedex.smartdialer.touchlife.TabBarAdManager;

final class DelayedInitTask implements Runnable
{
    @Override
    public void run()
    {
        TabBarAdManager.getInstance().requestAdIfDue();
        MessageFetcher.getInstance().requestFetch();
        RateApp.checkAndShowRateDialog();
        // The service check walks the running services, so it runs on its own thread instead of
        // this one.
        new Thread(new StartWalkieServiceTask(this)).start();
    }
}
