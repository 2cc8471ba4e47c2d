package com.daltedex.smartdialer;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;

/**
 * Some seconds after the index slide was made, its data is fetched ahead of the first visit.
 */
class DelayedPreloadTask implements Runnable {
    final DefaultSkinItem item;

    DelayedPreloadTask(DefaultSkinItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        TouchLifeManager.preload();
    }
}
