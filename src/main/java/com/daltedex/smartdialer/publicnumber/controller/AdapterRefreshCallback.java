/*
 * Image-load callback tied to one service-list adapter: only a successful load posts an
 * AdapterNotifyRunnable to the owning activity's UI thread, which redraws the whole list.
 */
package com.daltedex.smartdialer.publicnumber.controller;

import com.daltedex.smartdialer.publicnumber.manager.ImageLoader;

class AdapterRefreshCallback
        implements ImageLoader.ImageLoadCallback {
    final FuWuHaoActivity.ServiceListAdapter adapter;

    AdapterRefreshCallback(FuWuHaoActivity.ServiceListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadFinished(boolean result) {
        if (result) {
            adapter.activity.runOnUiThread(new AdapterNotifyRunnable(this));
        }
    }
}
