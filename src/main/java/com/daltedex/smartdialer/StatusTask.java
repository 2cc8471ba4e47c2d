package com.daltedex.smartdialer;

/**
 * Shows what the index's data source reported: news feeds (status 4) refresh the news; any other
 * news (index data, banners, city, account, assets, tasks) rebuilds the index view once it is up.
 */
class StatusTask implements Runnable {
    final DefaultSkinItem.TouchLifeCallback owner;
    final int status;

    StatusTask(DefaultSkinItem.TouchLifeCallback owner, int status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public void run() {
        DefaultSkinItem item = owner.item;
        if (status == 4) {
            if (item.viewRefreshed) {
                item.refreshNewsFeed();
            }
        } else if (status == 0 || item.viewRefreshed) {
            item.refreshView(item.currentIndex);
        }
    }
}
