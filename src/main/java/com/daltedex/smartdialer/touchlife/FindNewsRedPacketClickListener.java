/*
 * Click handler in the news browser that shows the red packet through the activity's controller,
 * then reports a news-feed red packet click event.
 */
package com.daltedex.smartdialer.touchlife;

import android.view.View;

import com.daltedex.smartdialer.websearch.WebSearchStats;

class FindNewsRedPacketClickListener implements View.OnClickListener {
    final FindNewsBrowserActivity activity;

    FindNewsRedPacketClickListener(FindNewsBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.redPacketController.showRedPacket();

        WebSearchStats.reportCustomEvent("native click_news_feeds_redpacket_detail");
    }
}
