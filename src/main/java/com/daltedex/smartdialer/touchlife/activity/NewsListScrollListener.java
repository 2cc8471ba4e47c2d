package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Tracks which feed items are at least half visible, adjusting positions for any header rows, and
 * hands the visible window to the news reporter.
 */
class NewsListScrollListener implements AbsListView.OnScrollListener {

    /** The close type the reporter attaches to items leaving the window while scrolling. */
    private static final int SCROLL_OFFSET = 7;

    final FindNewsListActivity activity;

    NewsListScrollListener(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Records visibility on every state change.
        activity.newsReporter.updateEdurls(activity.firstPosition, activity.visibleCount,
                activity.adapter.items, SCROLL_OFFSET, activity.reportFlag);
        activity.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        View firstView = null;
        View lastView = null;
        int headers = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;

        // firstPosition is an adapter index and visibleCount holds the number of visible items.
        // With a header on screen, the header children come first and are not counted: with one
        // header, 6 visible children give position 0 and 5 items, children 1 to 5.
        if (firstVisibleItem < headers) {
            int hidden = headers - firstVisibleItem;
            activity.firstPosition = 0;
            activity.visibleCount = visibleItemCount - hidden;
            if (view.getChildCount() > hidden) {
                firstView = view.getChildAt(hidden);
                lastView = view.getChildAt(view.getChildCount() - 1);
            }
        } else {
            // Past the headers, positions shift down by the header count to match adapter indices.
            activity.firstPosition = firstVisibleItem - headers;
            activity.visibleCount = visibleItemCount;
            firstView = view.getChildAt(0);
            lastView = view.getChildAt(view.getChildCount() - 1);
        }

        // items that are less than half visible do not count as shown
        if (firstView != null && view.getPaddingTop() - firstView.getTop() > firstView
                .getHeight() / 2) {
            ++activity.firstPosition;
            --activity.visibleCount;
        }

        // Same half-height rule for the last item: with height 200, more than 100 hidden drops it
        // from the count.
        if (lastView != null && lastView != firstView
                && Math.abs(lastView.getBottom() - view.getHeight()) > lastView.getHeight() / 2) {
            --activity.visibleCount;
        }

        activity.newsReporter.updateEdurls(activity.firstPosition, activity.visibleCount,
                activity.adapter.items, SCROLL_OFFSET, activity.reportFlag);
    }
}
