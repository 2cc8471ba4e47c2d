/*
 * Applies the fragment's requested view state, with loadState holding the request and viewMode the
 * state on screen. A request is applied only when it differs from viewMode and is not -1, and it
 * is then consumed by resetting loadState to -1, so repeat messages do nothing. State 0 disables
 * pull-to-refresh and calls showErrorPage, 1 shows the error container, and 2 shows the loaded web
 * view.
 */
package com.daltedex.smartdialer.websearch;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Handler to handle webview layout transformation message.
 *
 * @see Handler
 */
class WebSearchStateHandler extends Handler {
    final WebSearchFragment fragment;

    WebSearchStateHandler(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Returning here leaves loadState unconsumed, so a later message can still apply it.
        if (fragment.getActivity() == null) {
            return;
        }
        if (fragment.viewMode != fragment.loadState && fragment.loadState != -1) {
            fragment.viewMode = fragment.loadState;
            fragment.loadState = -1;
            switch (fragment.viewMode) {
                case 0:
                    fragment.refreshWebView.setPullRefreshEnabled(false);
                    fragment.showErrorPage();
                    break;
                case 1:
                    // Deleting the fnb_load_status flag on report means a flagged feed-detail load
                    // produces a single report, whether it is sent here or from PageLoadListener.
                    if (fragment.position == 1 && PrefUtil.getKeyBoolean("fnb_load_status", false)) {
                        WebSearchStats.reportFeedsDetailLoad(PrefUtil.getKeyLong("fnb_load_start", 0), "error");
                        PrefUtil.deleteKey("fnb_load_status");
                    }
                    fragment.refreshWebView.setVisibility(View.GONE);
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.errorPageContainer.setVisibility(View.VISIBLE);
                    fragment.loadPageContainer.setVisibility(View.GONE);
                    fragment.refreshWebView.setPullRefreshEnabled(false);
                    fragment.stopLoadingAnimation();
                    break;
                case 2:
                    if (fragment.position == 1 && PrefUtil.getKeyBoolean("fnb_load_status", false)) {
                        PrefUtil.deleteKey("fnb_load_status");
                        WebSearchStats.reportFeedsDetailLoad(PrefUtil.getKeyLong("fnb_load_start", 0), "success");
                    }
                    fragment.errorPageContainer.setVisibility(View.GONE);
                    fragment.refreshWebView.setVisibility(View.VISIBLE);
                    fragment.loadPageContainer.setVisibility(View.GONE);
                    fragment.stopLoadingAnimation();
                    fragment.fadeInWebView();
                    // Pull-to-refresh and the overscroll settings are applied only for the index
                    // page or when no currentUrl is recorded, and other pages keep pull-to-refresh
                    // as it was.
                    if (fragment.currentUrl != null && !fragment.currentUrl.startsWith(WebSearchUrls.getIndexUrl(""))) {
                        break;
                    }
                    fragment.refreshWebView.setPullRefreshEnabled(true);
                    fragment.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    fragment.webView.setVerticalFadingEdgeEnabled(false);
                    break;
            }
        }
    }
}
