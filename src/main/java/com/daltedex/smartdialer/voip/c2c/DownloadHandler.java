package com.daltedex.smartdialer.voip.c2c;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.tencent.smtt.sdk.DownloadListener;

/**
 * A download started from the page: the file's link is handed to the app that views it.
 */
class DownloadHandler implements DownloadListener {
    final AssertWebView webView;

    DownloadHandler(AssertWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        try {
            webView.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
        }
    }
}
