/*
 * Handler set on the overlay's root view, so a tap outside the share buttons removes
 * WebSearchController.windowLayout and nulls the static reference.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;
import android.view.WindowManager;

class ShareDismissClickListener implements View.OnClickListener {
    final ShareMenuClickListener shareMenu;
    final WindowManager windowManager;

    ShareDismissClickListener(ShareMenuClickListener shareMenu, WindowManager windowManager) {
        this.shareMenu = shareMenu;
        this.windowManager = windowManager;
    }

    @Override
    public void onClick(View v) {
        try {
            // Same removal as the cancel button; a failing removeView is swallowed before the
            // field is cleared.
            windowManager.removeView(WebSearchController.windowLayout);
            WebSearchController.windowLayout = null;
        } catch (Exception e) {
        }
    }
}
