package com.daltedex.smartdialer;

import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

/**
 * A tap on the full-screen ad takes its overlay away and opens the ad's page.
 */
class AdClickListener implements View.OnClickListener {
    final DefaultSkinItem item;
    final ElementInfo ad;
    final WindowManager windowManager;
    final WindowManagerLayout overlay;

    AdClickListener(DefaultSkinItem item, ElementInfo ad, WindowManager windowManager, WindowManagerLayout overlay) {
        this.item = item;
        this.ad = ad;
        this.windowManager = windowManager;
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        try {
            windowManager.removeView(overlay);
        } catch (Exception e) {
            // the overlay is already gone
        }
        WebSearchStats.reportCustomEvent("index_native full_screen_ad_click_" + ad.identifier);
        TouchLifeManager.getInstance().enqueueTasks(3, ad.clkMonitorUrls, true);
        TouchLifeManager.getInstance().openPageWithAllOptions(item.getActivity(), ad.link, ad.identifier,
                ad.title, 0, true, null, false);
    }
}
