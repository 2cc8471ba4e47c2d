/*
 * Opens the news list activity in a new task with fixed source extras, finishes the hosting
 * activity, and reports a custom event for clicking the news feeds.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.touchlife.activity.FindNewsListActivity;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class OpenNewsClickListener implements View.OnClickListener {

    Activity activity;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, FindNewsListActivity.class);
        intent.putExtra("tu", "109");
        intent.putExtra("from", "from_gua_ji");
        // NEW_TASK lets the news list start on its own task, apart from this activity that is
        // about to finish.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Finishing after startActivity removes this activity while the news list opens.
        activity.finish();
        WebSearchStats.reportCustomEvent("native click_news_feeds_from_disconnect");
    }

    final FeedsRedPacketDialog owner;

    OpenNewsClickListener(FeedsRedPacketDialog feedsredpacketdialog, Activity activity) {
        super();

        this.owner = feedsredpacketdialog;
        this.activity = activity;
    }
}
