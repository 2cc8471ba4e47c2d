/*
 * Handles a tap on a Davinci ad in the news list. When the ad carries adInfo, the method builds an
 * ACTION_VIEW intent from its URL and flags and starts it if an activity can handle it; otherwise
 * it opens the ad link through the service. Without adInfo, it opens the click URL as a tracked
 * news page for result. Both paths queue the click-monitor URLs, flush the feeds tracker and
 * report a "davinci" navigation, and a list stat is then sent for the position and title.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daltedex.smartdialer.tools.SspStatReporter;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.banner.IntentChecker;
import com.daltedex.smartdialer.touchlife.element.AdElement;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.touchlife.stats.FeedsTracker;
import com.daltedex.smartdialer.touchlife.stats.NewsTracker;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class DavinciClickListener implements View.OnClickListener {
    final IndexNewsView newsView;
    final AdElement item;
    final Context context;
    final int position;
    final String title;

    DavinciClickListener(IndexNewsView newsView, AdElement item, Context context, int position, String title) {
        this.newsView = newsView;
        this.item = item;
        this.context = context;
        this.position = position;
        this.title =title;
    }

    @Override
    public void onClick(View view) {
        if (item.adInfo!=null){
            String uri = item.adInfo.getUrl();
            Intent intent = new Intent(
                Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setFlags(item.adInfo.getFlags());

            // The resolve check avoids the exception startActivity throws when no activity can
            // handle the intent, and falls back to adLink.
            boolean canResolve = IntentChecker.canResolve(context,intent);
            if (canResolve) {
                context.startActivity(intent);
            } else {
                TouchLifeManager.getInstance().openPageFromService(context, item.adLink, item.slotId);
            }
            TouchLifeManager.getInstance().enqueueTasks(3, item.clkMonitorUrls, true);
            FeedsTracker.getInstance().flushType2();
            WebSearchStats.reportCityNavigate("davinci");
        } else {
            WebLinkConfig config = new WebLinkConfig(item.clkUrl);
            config.extraUniqueItemType = "daltedex_news";
            // The tracker gets the item's pageKey and adId with a fixed "3", which sets it apart
            // from the "101" that NewsClickListener passes.
            NewsTracker.getInstance().setBaseInfo(item.pageKey, item.adId, "3");
            TouchLifeManager.getInstance().openPageForResult(context, config, item.slotId, 3);
            TouchLifeManager.getInstance().enqueueTasks(3, item.clkMonitorUrls, true);
            FeedsTracker.getInstance().flushType2();
            WebSearchStats.reportCityNavigate("davinci");
        }

        // This is sent on both paths, after the page or intent has been opened.
        SspStatReporter.getInstance().sendListStat(1, 3,
                    position, title, 101);
    }
}
