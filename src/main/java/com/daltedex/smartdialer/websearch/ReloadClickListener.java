/*
 * Handles the reload button. It clears the failure mark and the progress, then either reloads the
 * url over the network or, for the local index or local pages, shows state 0 and redeploys the
 * local webpages on a new thread through DeployWebpagesTask.
 */
package com.daltedex.smartdialer.websearch;

import android.os.Build;
import android.view.View;

import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class ReloadClickListener implements View.OnClickListener {
    final WebSearchFragment fragment;

    ReloadClickListener(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Clearing failedUrl lets PageLoadListener accept the next load completion again.
        fragment.failedUrl = null;
        fragment.lastProgress = -1;
        fragment.setProgress(0);
        // Reads as (not the index url and (local deploy off or not under the local root)) or an
        // http url, so an http url always takes the network path.
        if (!fragment.url.startsWith(WebSearchUrls.getIndexUrl(null))
                && (!PrefUtil.getKeyBoolean("pref_websearch_deploy_local", false) || !fragment.url.startsWith(WebSearchUrls.getLocalProviderRoot()))
                || fragment.url.startsWith("http")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || NetworkUtil.isNetworkAvailable()) {
                fragment.webView.loadUrl(fragment.url);
            }
        } else {
            WebSearchLocalAssistant.reportLoadFailure("clickReload");
            DebugLog.logInfo("WebSearchFragment", "index.html load failed! " + System.currentTimeMillis());
            fragment.loadState = 0;
            fragment.messageHandler.sendEmptyMessage(0);
            new Thread(new DeployWebpagesTask(this)).start();
        }
    }
}
