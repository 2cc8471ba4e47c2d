package com.daltedex.smartdialer.feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Downloads linked from the FAQ pages are handed to the system, which opens them in a browser.
 */
class FaqDownloadListener implements DownloadListener {

    final FAQActivity activity;

    FaqDownloadListener(FAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
