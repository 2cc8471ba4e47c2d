/*
 * Back-key handler for the share overlay that removes WebSearchController.windowLayout from the
 * window manager and clears the static reference.
 */
package com.daltedex.smartdialer.websearch;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

class ShareBackKeyListener implements View.OnKeyListener {
    final ShareMenuClickListener shareMenu;
    final WindowManager windowManager;

    ShareBackKeyListener(ShareMenuClickListener shareMenu, WindowManager windowManager) {
        this.shareMenu = shareMenu;
        this.windowManager = windowManager;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down acts, so the matching key-up does nothing. Back returns true even if
        // removal failed, and other keys return false so they pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                windowManager.removeView(WebSearchController.windowLayout);
                WebSearchController.windowLayout = null;
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }
}
