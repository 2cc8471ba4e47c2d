/*
 * Copies each progress value (0 to 100) into the panel's loadState. ProgressTimerTask reads it to
 * decide whether the load has timed out.
 */
package com.daltedex.smartdialer.widget;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class ProgressChromeClient extends WebChromeClient {
    final WebSearchPanel owner;

    ProgressChromeClient(WebSearchPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.owner.loadState = newProgress;
        super.onProgressChanged(view, newProgress);
    }
}
