package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;

/**
 * Tracks which feed items are at least half visible, adjusting positions for the header row.
 */
class NewsListScrollListener implements AbsListView.OnScrollListener {

    final FindNewsListActivity activity;

    NewsListScrollListener(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Records visibility on every state change, before any pending items are appended.
        activity.feedsTracker.recordVisibleItems(activity.firstVisiblePosition, activity.visibleCount,
                activity.adapter.items, 7, activity.recordTag);
        // State 0 is SCROLL_STATE_IDLE; items that arrived during a scroll are held until the list
        // is idle.
        if (scrollState == 0) {
            activity.isScrolling = false;
            if (activity.pendingItems.size() > 0) {
                activity.listView.j();
                activity.adapter.addItems(activity.pendingItems);
                activity.loadedCount = activity.loadedCount + activity.pendingItems.size();
                activity.adapter.notifyDataSetChanged();
                activity.hasNewItems = false;
                activity.pendingItems = new ArrayList();
            }
        } else {
            activity.isScrolling = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        View firstView = null;
        View lastView = null;

        // With the header on screen, child 0 is the header. For example, 6 visible children give
        // position 0 and 5 items, children 1 to 5.
        if (firstVisibleItem == 0) {
            activity.firstVisiblePosition = firstVisibleItem;
            activity.visibleCount = visibleItemCount - 1;
            if (view.getChildCount() > 1) {
                firstView = view.getChildAt(activity.firstVisiblePosition + 1);
                lastView = view.getChildAt(activity.firstVisiblePosition + activity.visibleCount);
            }
        } else {
            // Past the header, positions shift down by one to match adapter indices.
            activity.firstVisiblePosition = firstVisibleItem - 1;
            activity.visibleCount = visibleItemCount;
            firstView = view.getChildAt(activity.firstVisiblePosition);
            lastView = view.getChildAt(activity.firstVisiblePosition + activity.visibleCount - 1);
        }

        // items that are less than half visible do not count as shown
        if (firstView != null && Math.abs(firstView.getTop() - view.getPaddingTop()) > firstView
                .getHeight() / 2) {
            ++activity.firstVisiblePosition;
            --activity.visibleCount;
        }

        // Same half-height rule for the last item: with height 200, more than 100 hidden drops it
        // from the count.
        if (lastView != null && Math.abs(lastView.getBottom() - view.getBottom()) > lastView
                .getHeight() / 2) {
            --activity.visibleCount;
        }

        activity.feedsTracker.recordVisibleItems(activity.firstVisiblePosition, activity.visibleCount,
                activity.adapter.items, 7, activity.recordTag);
    }
}
