/*
 * Watches the result list's scrolling, both to load more remote results and to keep the pinned
 * section header in step with the list.
 */
package com.daltedex.smartdialer.supersearch;

import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class ResultScrollListener implements AbsListView.OnScrollListener{
    final SuperSearchActivity activity;

    ResultScrollListener(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Fires once scrolling stops with the last row visible; for example, with 20 rows the
            // last visible position is 19.
            if(view.getLastVisiblePosition() == (view.getCount() - 1)){
                if(NetworkUtil.isNetworkAvailable() && activity.hasMore){
                    activity.resultAdapter.notifyDataSetChanged();
                    // Cleared before the request so that repeated idle events at the bottom don't
                    // send it again. SearchResultCallback sets it again when a non-empty ref
                    // arrives.
                    activity.hasMore = false;
                    DebugLog.logInfo(SuperSearchActivity.class, "search ref");
                    activity.searchRemote(activity.keyword, activity.searchRef, null, null);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Converts the flat position to group and child so the pinned section header can follow.
        long pos = activity.resultList.getExpandableListPosition(firstVisibleItem);
        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        int childPos = ExpandableListView.getPackedPositionChild(pos);
        activity.resultList.updateHeader(groupPos, childPos);
    }
}
