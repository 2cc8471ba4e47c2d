/*
 * Opens a banner item's link when it is tapped and then queues its click-monitor URLs. The item's
 * flags decide which of three ways the page is opened, and the banner title is reported as a
 * navigation stat first.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.touchlife.stats.NewsTracker;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.util.ArrayList;

class BannerClickListener implements View.OnClickListener {
    final IndexBannerView bannerView;
    final ElementInfo item;
    final Context context;

    BannerClickListener(IndexBannerView bannerView, ElementInfo item, Context context) {
        this.bannerView = bannerView;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.reportCityNavigate("banner_" + item.title);
        // This check comes first, so an item that wants its assets reloaded on return skips the
        // tracker setup even if it has sign, adId and tu.
        if (item.reloadAssetAfterBack) {
            TouchLifeManager.getInstance().openPageForResult(context, item.link, item.identifier, 5);
        } else {
            // News tracking is set up only when all three values are non-empty; otherwise the page
            // is opened through the service without a result.
            if (!TextUtils.isEmpty(item.sign) && !TextUtils.isEmpty(item.adId) && !TextUtils.isEmpty(item.tu)) {
                NewsTracker.getInstance().setBaseInfo(item.sign, item.adId, item.tu);
                TouchLifeManager.getInstance().openPageForResult(context, item.link, item.identifier, 3);
            } else {
                TouchLifeManager.getInstance().openPageFromService(context, item.link, item.identifier);
            }
        }

        // instanceof is false for null, so a missing list queues nothing.
        if (item.clkMonitorUrls instanceof ArrayList<?>) {
            for (String url : item.clkMonitorUrls) {
                TouchLifeManager.getInstance().enqueueTask(3, url, true);
            }
        }
    }
}
