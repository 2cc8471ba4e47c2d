/*
 * Turns the web view's load-complete callback into the fragment's success state. It acts only
 * while the progress bar has a positive width and no failedUrl is recorded, so loads the timeout
 * has already declared failed are ignored. It also records the first qualifying url as currentUrl
 * and cancels the load timeout.
 */
package com.daltedex.smartdialer.websearch;

import android.text.TextUtils;

import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Listener of page load complete event.
 *
 * @see WebSearchWebView.UrlLoadListener
 */
class PageLoadListener implements WebSearchWebView.UrlLoadListener {
    final WebSearchFragment fragment;

    PageLoadListener(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUrlLoaded(String url) {
        if (fragment.progressBar.getLayoutParams().width > 0) {
            if (TextUtils.isEmpty(fragment.failedUrl)) {
                if (fragment.position == 1 && PrefUtil.getKeyBoolean("fnb_load_status", false)) {
                    PrefUtil.deleteKey("fnb_load_status");
                    WebSearchStats.reportFeedsDetailLoad(PrefUtil.getKeyLong("fnb_load_start", 0), "success");
                }
                fragment.loadState = 2;
                fragment.messageHandler.sendEmptyMessage(0);
                // Only the first http or local-provider url is kept; when sliding is enabled and
                // position is 1, only an index-page url qualifies.
                if (fragment.currentUrl == null && (url.startsWith("http") || url.startsWith(WebSearchUrls.getLocalProviderRoot()))) {
                    if (!fragment.slideEnabled) {
                        fragment.currentUrl = url;
                    } else if (fragment.position != 1 || url.startsWith(WebSearchUrls.getIndexUrl(""))) {
                        fragment.currentUrl = url;
                    }
                }
                fragment.cancelTimeout();
            }
        }
    }
}
