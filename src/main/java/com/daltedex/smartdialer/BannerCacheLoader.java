package com.daltedex.smartdialer;

import com.daltedex.smartdialer.touchlife.BannerCache;

/**
 * Loads the index's banners and entries off the main thread, then lets the slide-in go on.
 */
class BannerCacheLoader implements Runnable {
    final DefaultSkinItem item;

    BannerCacheLoader(DefaultSkinItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        BannerCache.getInstance().loadIndex();
        item.postUiTask();
    }
}
