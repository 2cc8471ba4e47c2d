package com.daltedex.smartdialer.touchlife.activity;

import android.widget.ListView;

import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Reports each pull of the news list that goes far enough to refresh, by its direction.
 */
class NewsListPullEventListener implements PullToRefreshBase.OnPullEventListener<ListView> {
    final FindNewsListActivity activity;

    NewsListPullEventListener(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                            PullToRefreshBase.Mode direction) {
        if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
            WebSearchStats.reportCustomEvent(direction == PullToRefreshBase.Mode.PULL_FROM_START
                    ? "native pull_down_news_feeds_list_" + activity.tu
                    : "native pull_up_news_feeds_list_" + activity.tu);
        }
    }
}
