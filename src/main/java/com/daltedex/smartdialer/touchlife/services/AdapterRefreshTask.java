/*
 * Runs on the main thread after an icon download so the adapter redraws its rows with the new
 * file.
 */
package com.daltedex.smartdialer.touchlife.services;

class AdapterRefreshTask implements Runnable {

    final IconDownloadTask task;
    
    AdapterRefreshTask(IconDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.notifyDataSetChanged();
    }

}
