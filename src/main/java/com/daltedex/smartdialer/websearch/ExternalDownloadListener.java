package com.daltedex.smartdialer.websearch;

import android.content.Intent;
import android.net.Uri;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.tencent.smtt.sdk.DownloadListener;

/**
 * Downloads that an external page starts: an .apk goes to the app's download manager, anything
 * else to the app that views it.
 */
class ExternalDownloadListener implements DownloadListener {
    final ExternalLinkWebViewActivity activity;

    ExternalDownloadListener(ExternalLinkWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            if (url.endsWith(".apk")) {
                if (!DownloadManager.isInitialized())
                    DownloadManager.init(activity);
                DownloadManager.getInstance().downloadWebViewApkWithSource(url, false, "", false, true, false, "external_link");
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            ToastUtil.show(activity, activity.getString(R.string.url_download_failed) + url, 0);
        }
    }
}
