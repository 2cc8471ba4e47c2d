/*
 * Waits for the market container's first draw, then after 2.5 seconds hides the layout and
 * advances the parent MarketAdsTask through HideViewRunnable.
 */
package com.daltedex.smartdialer.startup;

import android.os.Handler;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.MarketContainer;

class MarketContainerPostDrawListener
        implements MarketContainer.PostDrawListener {
    final LandingPageActivity.MarketAdsTask parentPage;
    final RelativeLayout layout;
    final MarketContainer container;

    MarketContainerPostDrawListener(final LandingPageActivity.MarketAdsTask activity, RelativeLayout container, MarketContainer localMarketContainer) {
        parentPage = activity;
        layout = container;
        this.container = localMarketContainer;
    }

    @Override
    public void onPostDraw() {
        DebugLog.logError("Junhao", "MarketContainer, OnPostDraw execute");
        // The Handler is bound to the thread that calls onPostDraw. The listener is removed right
        // after, so later draws schedule nothing more.
        new Handler().postDelayed(new HideViewRunnable(this), 2500L);
        container.setOnPostDrawListener(null);
    }
}
