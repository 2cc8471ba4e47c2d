package com.daltedex.smartdialer.touchlife.view;

/**
 * After the layout that scrolling to the news brought, scrolls to the news once more (their top
 * may have moved) and lets the listener know the index is at rest.
 */
class ScrollToNewsRunnable implements Runnable {
    final ObservableScrollView view;

    ScrollToNewsRunnable(ObservableScrollView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.newsView == null) {
            return;
        }
        view.scrollTo(0, view.newsView.getTop());
        view.lastScrollY = view.getScrollY();
        view.scrollYHeight = view.lastScrollY;
        if (view.scrollListener != null) {
            view.scrollListener.onTrigger();
        }
    }
}
