package com.daltedex.smartdialer;

import com.daltedex.smartdialer.assist.RateApp;
import com.daltedex.smartdialer.publicnumber.manager.MessageFetcher;
import com.daltedex.smartdialer.touchlife.TabBarAdManager;

final class DelayedInitTask implements Runnable
{
    @Override
    public void run()
    {
        TabBarAdManager.getInstance().refresh();
        MessageFetcher.getInstance().fetch();
        RateApp.checkRate();
        new Thread(new StartWalkieServiceTask(this)).start();
    }
}
