/*
 * Keeps the pinned header in step with scrolling and tells the slide's scroll-to-top listener
 * whenever the list is at its very top.
 */
package com.daltedex.smartdialer.tperson;

import android.widget.AbsListView;

class CallLogScrollListener implements AbsListView.OnScrollListener {

	final CallLogSlide owner;

    CallLogScrollListener(CallLogSlide owner) {
		this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (owner.mCallLogAdapter.getCursor() != null) {
            owner.historyList.configureHeaderView(firstVisibleItem);
        }

        // At the top means row 0 is first visible and its view has not moved above the list's
        // upper edge (top >= 0).
        if (firstVisibleItem == 0 && owner.historyList.getChildAt(0) != null && owner.historyList.getChildAt(0).getTop() >= 0) {
            if (owner.mScrollToTopListener != null)
                owner.mScrollToTopListener.onScrollToTop();
        }
    }

}
