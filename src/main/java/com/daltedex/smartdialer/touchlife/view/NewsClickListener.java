/*
 * Opens a news item's click URL as a tracked page when it is tapped. It then queues the
 * click-monitor URLs, flushes the feeds tracker and reports a "news" navigation. Finally, it
 * stores or clears the share title and image that later share actions can read from preferences.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.AdElement;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.touchlife.stats.FeedsTracker;
import com.daltedex.smartdialer.touchlife.stats.NewsTracker;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class NewsClickListener implements View.OnClickListener {
    final IndexNewsView newsView;
    final AdElement item;
    final Context context;

    NewsClickListener(IndexNewsView newsView, AdElement item, Context context) {
        this.newsView = newsView;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        WebLinkConfig config = new WebLinkConfig(item.clkUrl);
        config.extraUniqueItemType = "daltedex_news";
        // The slot id goes in as the second value and "101" as the source, unlike
        // DavinciClickListener, which passes adId and "3".
        NewsTracker.getInstance().setBaseInfo(item.pageKey, item.slotId, "101");
        TouchLifeManager.getInstance().openPageForResultWithBack(context, config, item.slotId, 3);
        TouchLifeManager.getInstance().enqueueTasks(3, item.clkMonitorUrls, true);
        FeedsTracker.getInstance().flushType2();
        WebSearchStats.reportCityNavigate("news");

        // Only the first material is used as the share image.
        if (item.materials != null && item.materials.size() > 0) {
            PrefUtil.setKey("find_news_share_title", item.title);
            PrefUtil.setKey("find_nees_share_img_url", item.materials.get(0));
        } else {
            // Deleting both keys when there is no image stops a previous item's title and image
            // from staying behind for sharing.
            PrefUtil.deleteKey("find_news_share_title");
            PrefUtil.deleteKey("find_nees_share_img_url");
        }
    }
}
