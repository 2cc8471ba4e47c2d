package com.daltedex.smartdialer;

import com.daltedex.smartdialer.assist.slideframework.SlideActivity;

/**
 * What the index waited for has loaded: a slide-in that was cut short runs again while the index
 * is still the slide shown.
 */
class UiTask implements Runnable {
    final DefaultSkinItem item;

    UiTask(DefaultSkinItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        // A cut-short slide-in has not yet marked the slide current; the activity's shown slide has.
        if (((SlideActivity) item.getActivity()).getCurrentSlide() == item) {
            item.onSlideIn();
        }
    }
}
