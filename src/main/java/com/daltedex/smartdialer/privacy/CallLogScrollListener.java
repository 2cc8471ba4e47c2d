/*
 * Keeps the pinned header in step with scrolling and notifies the slide's scroll-to-top listener
 * when the list sits at its very top.
 */
package com.daltedex.smartdialer.privacy;

import android.widget.AbsListView;

class CallLogScrollListener implements AbsListView.OnScrollListener {
    final CallLogSlide calllogSlide;

    CallLogScrollListener(CallLogSlide calllogSlide) {
        this.calllogSlide = calllogSlide;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is only configured once the adapter holds a cursor, that is, after a query
        // result has been shown.
        if (calllogSlide.adapter.getCursor() != null) {
            calllogSlide.listView.configureHeaderView(firstVisibleItem);
        }
        // Top means the first visible position is 0 and that child's top edge is not above the
        // list: a top of 0 counts, a top of -5 does not.
        if (firstVisibleItem == 0 &&
                calllogSlide.listView.getChildAt(0) != null && calllogSlide.listView.getChildAt(0).getTop() >= 0) {
            if (calllogSlide.mScrollToTopListener != null) {
                calllogSlide.mScrollToTopListener.onScrollToTop();
            }
        }
    }
}
