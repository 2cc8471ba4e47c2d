/*
 * Sets the search panel's views for the codes sent to it. Code 2 shows loading, 0 shows the page
 * and 1 shows the error panel. Codes 0 and 1 set all three views, 2 leaves the web view as it is,
 * and other codes are ignored. The loading view being shown or hidden is reported to BitmapCache.
 * PageWebViewClient, ProgressFinishRunnable and ReloadClickListener send these codes.
 */
package com.daltedex.smartdialer.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.daltedex.smartdialer.touchlife.banner.BitmapCache;

class VisibilityHandler extends Handler {
    final WebSearchPanel owner;

    VisibilityHandler(WebSearchPanel owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 2: {
                this.owner.errorView.setVisibility(View.GONE);
                this.owner.loadingView.setVisibility(View.VISIBLE);
                BitmapCache.onLoadingViewShown(this.owner.loadingView);
                return;
            }
            case 0: {
                this.owner.errorView.setVisibility(View.GONE);
                this.owner.loadingView.setVisibility(View.GONE);
                this.owner.webView.setVisibility(View.VISIBLE);
                BitmapCache.onLoadingViewHidden(this.owner.loadingView);
                return;
            }
            case 1: {
                this.owner.errorView.setVisibility(View.VISIBLE);
                this.owner.loadingView.setVisibility(View.GONE);
                this.owner.webView.setVisibility(View.GONE);
                BitmapCache.onLoadingViewHidden(this.owner.loadingView);
            }
        }
    }
}
