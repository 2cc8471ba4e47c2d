package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class RedPacketClickListener implements View.OnClickListener {

    final FindNewsListActivity activity;

    RedPacketClickListener(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The manager handles the click first; both stats events are then recorded on every click.
        activity.redPacketManager.onRedPacketClick();
        StatsLogger.record("path_toutiao", "click_red_packet", Integer.valueOf(1));
        WebSearchStats.reportCustomEvent("native click_news_feeds_redpacket_list");
    }
}
