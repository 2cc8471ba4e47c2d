/*
 * Finishes the hosting activity on click, then reports a custom web-search event for closing the
 * news feeds.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.view.View;

import com.daltedex.smartdialer.websearch.WebSearchStats;

class CloseNewsClickListener implements View.OnClickListener {

    Activity activity;

    @Override
    public void onClick(View view) {
        // finish() only schedules the end of the activity, so the report below still runs during
        // this click.
        activity.finish();
        WebSearchStats.reportCustomEvent("native close_news_feeds_from_disconnect");
    }

    final FeedsRedPacketDialog owner;

    CloseNewsClickListener(FeedsRedPacketDialog feedsredpacketdialog, Activity activity) {
        super();

        this.owner = feedsredpacketdialog;
        this.activity = activity;
    }

}
