/*
 * Handles downloads the web view requests. Urls ending in ".apk" go to the app's DownloadManager,
 * initialized first if needed and tagged with fragment.source. Any other url is handed to whatever
 * activity handles ACTION_VIEW for it. Any exception on either path, including no matching
 * activity, shows a toast with the failure text followed by the url.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Intent;
import android.net.Uri;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.common.R;
import com.tencent.smtt.sdk.DownloadListener;

/**
 * Listener of downloading task in the {@link WebSearchWebView} instance.
 *
 * @see WebSearchWebView
 */
class WebSearchDownloadListener implements DownloadListener {
    final WebSearchFragment fragment;

    WebSearchDownloadListener(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // The check looks only at the url text and is case-sensitive, so ".APK" or a query
            // string after the extension takes the ACTION_VIEW path.
            if (url.endsWith(".apk")) {// First make sure
                // DownloadManager has been
                // initialized.
                if (!DownloadManager.isInitialized())
                    DownloadManager.init(fragment.getActivity());
                DownloadManager.getInstance().downloadWebViewApkWithSource(url, false, "", false, true, false, fragment.source);
            } else {
                Uri downloadIntentUri = Uri.parse(url);
                Intent downloadIntent = new Intent(Intent.ACTION_VIEW, downloadIntentUri);
                fragment.getActivity().startActivity(downloadIntent);
            }
        } catch (Exception e) {// No application can handle the content.
            ToastUtil.show(fragment.getActivity(), fragment.getActivity().getString(R.string.url_download_failed) + url, 0);
        }
    }
}
