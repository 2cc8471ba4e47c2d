/*
 * Broadcast receiver that reloads the browser's current page on a "refresh" action. It follows the
 * same steps as the refresh button: show the web view, store its URL as targetUrl, then reload it.
 */
package com.daltedex.smartdialer.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class BrowserRefreshReceiver extends BroadcastReceiver {

    final BrowserActivity activity;

    BrowserRefreshReceiver(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, any other action, or a web view that does not exist yet are all ignored.
        if ((intent != null) && "refresh".equals(intent.getAction()) && (activity.webView != null)) {
            activity.webView.setVisibility(View.VISIBLE);
            activity.targetUrl = activity.webView.getUrl();
            if (activity.targetUrl != null)
                activity.webView.loadUrl(activity.targetUrl);
        }
    }

}
