/*
 * Watches layout changes of the content view and toggles the activity's navigation bar. counter
 * holds the last accepted visible height and loadingFlag records that the bar is hidden.
 */
package com.daltedex.smartdialer.websearch;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ExternalLinkWebViewActivity activity;
    final View contentView;

    KeyboardLayoutListener(ExternalLinkWebViewActivity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        int diff = activity.counter - visibleHeight;
        // A large shrink of the visible area hides the bottom bar; otherwise it is shown again.
        if (diff != 0 || activity.loadingFlag) {
            // Example: with a 48 px bar, a drop from 1800 to 1000 px (diff 800 > 96) hides the bar
            // and keeps counter at 1800, so the bar shows again only when the height comes back
            // within 96 px.
            if (diff > (activity.getNavigationBarHeight() * 2)) {
                activity.loadingFlag = true;
                activity.navigationBar.setVisibility(View.GONE);
            } else {
                activity.counter = visibleHeight;
                activity.loadingFlag = false;
                if (!activity.hideLayout) {
                    new Handler().post(new ShowViewTask(this));
                }
            }
        }
    }
}
