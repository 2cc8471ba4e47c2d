/*
 * Cancel-button handler of the share overlay that detaches WebSearchController.windowLayout from
 * the window manager and nulls the shared static reference.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;
import android.view.WindowManager;

class ShareCancelClickListener implements View.OnClickListener {
    final ShareMenuClickListener shareMenu;
    final WindowManager windowManager;

    ShareCancelClickListener(ShareMenuClickListener shareMenu, WindowManager windowManager) {
        this.shareMenu = shareMenu;
        this.windowManager = windowManager;
    }

    @Override
    public void onClick(View v) {
        try {
            // Any exception from removeView is ignored. The null assignment then does not run, so
            // the reference keeps pointing at the view.
            windowManager.removeView(WebSearchController.windowLayout);
            WebSearchController.windowLayout = null;
        } catch (Exception e) {
        }
    }
}
