package com.daltedex.smartdialer;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

/**
 * A touch outside the ad's image and buttons takes the full-screen ad's overlay away.
 */
class AdTouchListener implements View.OnTouchListener {
    final DefaultSkinItem item;
    final WindowManager windowManager;
    final WindowManagerLayout overlay;
    final ElementInfo ad;

    AdTouchListener(DefaultSkinItem item, WindowManager windowManager, WindowManagerLayout overlay, ElementInfo ad) {
        this.item = item;
        this.windowManager = windowManager;
        this.overlay = overlay;
        this.ad = ad;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            try {
                windowManager.removeView(overlay);
            } catch (Exception e) {
                // the overlay is already gone
            }
            WebSearchStats.reportCustomEvent("index_native full_screen_ad_close_" + ad.identifier);
        }
        return true;
    }
}
