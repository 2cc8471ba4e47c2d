/*
 * Handles a tap on a GDT feed ad in the news list. It flushes the feeds tracker, reports a "gdt"
 * navigation, and sends a list stat carrying the position and title. It then passes the tapped
 * view to the ad's data reference so the SDK records and handles the click.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.view.View;

import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.touchlife.stats.FeedsTracker;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.qq.e.ads.nativ.NativeADDataRef;

class GdtClickListener implements View.OnClickListener {
    final IndexNewsView newsView;
    final int position;
    final String title;
    final NativeADDataRef adRef;

    GdtClickListener(IndexNewsView newsView, int position, String title, NativeADDataRef adRef) {
        this.newsView = newsView;
        this.position = position;
        this.title = title;
        this.adRef = adRef;
    }

    @Override
    public void onClick(View v) {
        FeedsTracker.getInstance().flushType2();
        WebSearchStats.reportCityNavigate("gdt");

        SspStatReporter.getInstance().sendListStat(101, 3,
                position, title, 101);

        adRef.onClicked(v);
    }
}
