package com.daltedex.smartdialer.touchlife.activity;

import android.widget.AbsListView;

/**
 * As the right list scrolls, the category of its first visible service is selected in the left
 * column, which follows it; when the list rests, the column settles on item boundaries.
 */
class ScrollListener implements AbsListView.OnScrollListener {
    final AllServiceActivity activity;

    ScrollListener(AllServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            activity.isScrolling = false;
            activity.scrollToSelected();
            activity.updateVisibleRange();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0 || activity.rightListView == null) {
            return;
        }
        int section = activity.rightListView.getSectionForPosition(firstVisibleItem);
        if (section >= 0) {
            activity.selectItem(section);
            activity.ensureSelectedVisible(section);
        }
    }
}
