package com.daltedex.smartdialer;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

/**
 * Back takes the full-screen ad's overlay away.
 */
class AdKeyListener implements View.OnKeyListener {
    final DefaultSkinItem item;
    final WindowManager windowManager;
    final WindowManagerLayout overlay;
    final ElementInfo ad;

    AdKeyListener(DefaultSkinItem item, WindowManager windowManager, WindowManagerLayout overlay, ElementInfo ad) {
        this.item = item;
        this.windowManager = windowManager;
        this.overlay = overlay;
        this.ad = ad;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        try {
            windowManager.removeView(overlay);
        } catch (Exception e) {
            // the overlay is already gone
        }
        WebSearchStats.reportCustomEvent("index_native full_screen_ad_close_" + ad.identifier);
        return true;
    }
}
