package com.daltedex.smartdialer.assist;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's own title in the browser's bar when the caller asked for it.
 */
class BrowserWebChromeClient extends WebChromeClient {

    final BrowserActivity activity;

    BrowserWebChromeClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (activity.enableRefreshTitle && !TextUtils.isEmpty(title)) {
            activity.titleView.setText(title);
        }
    }
}
