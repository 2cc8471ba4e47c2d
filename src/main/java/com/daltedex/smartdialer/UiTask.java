package com.daltedex.smartdialer;

/**
 * What the index waited for has loaded: a slide-in that was cut short runs again.
 */
class UiTask implements Runnable {
    final DefaultSkinItem item;

    UiTask(DefaultSkinItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        if (item.isCurrentSlide()) {
            item.onSlideIn();
        }
    }
}
