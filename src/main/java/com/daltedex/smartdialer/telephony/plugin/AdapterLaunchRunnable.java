package com.daltedex.smartdialer.telephony.plugin;

import android.content.Intent;

/**
 * Time limit of the cloud query: when the query has not answered by now, it counts as
 * interrupted and the manual guide, DualSimCardAdapter, takes over.
 */
class AdapterLaunchRunnable implements Runnable {
    final DualSimCardAdapterCloud cloud;
    final DualSimCardAdapterCloud.CloudSyncTask task;

    AdapterLaunchRunnable(DualSimCardAdapterCloud cloud, DualSimCardAdapterCloud.CloudSyncTask task) {
        this.cloud = cloud;
        this.task = task;
    }

    @Override
    public void run() {
        if (task.alreadyReturned || cloud.syncState != 1 || !cloud.resumed) {
            return;
        }
        task.alreadyReturned = true;
        cloud.syncState = 2;
        cloud.startActivity(new Intent(cloud, DualSimCardAdapter.class));
    }
}
