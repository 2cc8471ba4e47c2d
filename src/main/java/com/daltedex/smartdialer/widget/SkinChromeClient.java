/*
 * Chrome client for the skin web view. It passes progress updates straight to the default handler
 * unchanged.
 */
package com.daltedex.smartdialer.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SkinChromeClient extends WebChromeClient {
    final OnlineSkinView owner;

    SkinChromeClient(OnlineSkinView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
