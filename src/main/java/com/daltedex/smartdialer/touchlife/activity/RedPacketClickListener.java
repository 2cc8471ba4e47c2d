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
        // The red packet handles the click first (login, then claim); both stats events are then
        // recorded on every click.
        activity.redPacket.checkLoginAndClaim();
        StatsLogger.record("path_toutiao", "click_red_packet", Integer.valueOf(1));
        WebSearchStats.reportCustomEvent("native click_news_feeds_redpacket_list");
    }
}
