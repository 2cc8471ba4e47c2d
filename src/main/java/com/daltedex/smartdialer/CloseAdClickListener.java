package com.daltedex.smartdialer;

import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

/**
 * The full-screen ad's close button takes the ad's overlay away.
 */
class CloseAdClickListener implements View.OnClickListener {
    final DefaultSkinItem item;
    final WindowManager windowManager;
    final WindowManagerLayout overlay;
    final ElementInfo ad;

    CloseAdClickListener(DefaultSkinItem item, WindowManager windowManager, WindowManagerLayout overlay, ElementInfo ad) {
        this.item = item;
        this.windowManager = windowManager;
        this.overlay = overlay;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        try {
            windowManager.removeView(overlay);
        } catch (Exception e) {
            // the overlay is already gone
        }
        WebSearchStats.reportCustomEvent("index_native full_screen_ad_close_" + ad.identifier);
    }
}
