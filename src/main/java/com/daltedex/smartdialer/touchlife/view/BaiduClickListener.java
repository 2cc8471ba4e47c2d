/*
 * Handles a tap on a Baidu feed ad in the news list. It flushes the feeds tracker, reports a
 * "baidu" navigation, and sends a list stat carrying the item's position and title. It then passes
 * the tapped view to the ad's NativeResponse so the SDK handles the click itself.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.touchlife.stats.FeedsTracker;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class BaiduClickListener implements View.OnClickListener {
    final IndexNewsView newsView;
    final int position;
    final String title;
    final NativeResponse response;

    BaiduClickListener(IndexNewsView newsView, int position, String title, NativeResponse response) {
        this.newsView = newsView;
        this.position = position;
        this.title = title;
        this.response = response;
    }

    @Override
    public void onClick(View view) {
        FeedsTracker.getInstance().flushType2();
        WebSearchStats.reportCityNavigate("baidu");

        SspStatReporter.getInstance().sendListStat(100, 3,
                position, title, 101);

        response.handleClick(view);
    }
}
