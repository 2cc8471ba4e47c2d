package com.daltedex.smartdialer.commercial;

import java.util.TimerTask;

/**
 * The web ad manager's periodic work: refresh the expired packages, send the shows that failed
 * before, and drop the tracking URLs already sent.
 */
class ScheduleRefreshTask extends TimerTask {
    final WebAdManager manager;

    ScheduleRefreshTask(WebAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.refreshPackages();
        manager.retryPendingAds();
        manager.clearCompletedUrls();
    }
}
