package com.daltedex.smartdialer.tperson;

import android.widget.AbsListView;

/**
 * Tells the scroll-to-top listener when the detail list reaches its top, so the pulled-down
 * header can follow.
 */
class DetailScrollListener implements AbsListView.OnScrollListener {

    final PersonSlidePage owner;

    DetailScrollListener(PersonSlidePage owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Uses the same top test as isScrolledToTop.
        if (owner.isScrolledToTop() && owner.mScrollToTopListener != null) {
            owner.mScrollToTopListener.onScrollToTop();
        }
    }
}
