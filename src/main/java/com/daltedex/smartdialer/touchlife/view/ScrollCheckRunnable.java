package com.daltedex.smartdialer.touchlife.view;

/**
 * Checks whether the index has stopped scrolling: unchanged since the last look, the scroll
 * listener hears that it came to rest; still moving, it looks again 100 ms later.
 */
class ScrollCheckRunnable implements Runnable {
    final ObservableScrollView view;

    ScrollCheckRunnable(ObservableScrollView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int scrollY = view.getScrollY();
        if (scrollY == view.lastScrollY) {
            view.scrollYHeight = scrollY;
            if (view.scrollListener != null) {
                view.scrollListener.onTrigger();
            }
        } else {
            view.lastScrollY = scrollY;
            view.postDelayed(this, 100);
        }
    }
}
