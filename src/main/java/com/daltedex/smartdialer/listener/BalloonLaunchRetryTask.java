/*
 * Polls the balloon worker on the shared handler: while isRecentTaskPackage is false for the
 * dialer package it calls startDialerTask and checks again after 100 ms; once true, it re-posts
 * itself up to five more times, then stops.
 */
package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.model.AppContext2;

class BalloonLaunchRetryTask implements Runnable
{
    int retryCount;
    final BalloonLauncher.Balloon.BalloonWorker balloon;

    BalloonLaunchRetryTask(BalloonLauncher.Balloon.BalloonWorker balloon)
    {
        this.balloon = balloon;
        retryCount = 0;
    }

    @Override
	public void run()
    {
        if(!balloon.isRecentTaskPackage("com.daltedex.smartdialer"))
        {
            balloon.startDialerTask();
            AppContext2.getInstance().getHandler().postDelayed(this, 100);
            retryCount = 0;
        }
        else if(retryCount < 5)
        {
            retryCount++;
            AppContext2.getInstance().getHandler().post(this);
        }
    }
}
