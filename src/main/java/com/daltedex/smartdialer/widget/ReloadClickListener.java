/*
 * Reload button of the search panel. It clears the recorded failure URL; then, below KitKat or
 * when the network is available, it shows the loading view (message 2) and reloads currentUrl.
 */
package com.daltedex.smartdialer.widget;

import android.os.Build;
import android.os.Message;
import android.view.View;

import com.daltedex.smartdialer.utils.NetworkUtil;

class ReloadClickListener implements View.OnClickListener {
    final WebSearchPanel owner;

    ReloadClickListener(WebSearchPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.searchUrl = null;
        // When neither holds, only the failure marker is cleared and no load starts.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || NetworkUtil.isNetworkAvailable()) {
            this.owner.handler.sendMessage(Message.obtain(this.owner.handler, 2));
            this.owner.webView.loadUrl(this.owner.currentUrl);
        }
    }
}
