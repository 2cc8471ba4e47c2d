/*
 * On click, initializes the DownloadManager with the context, starts a WebView APK download for
 * the stored url with fixed options, and then dismisses the dialog.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class WebViewDownloadClickListener implements View.OnClickListener {
    final Context context;
    final String url;
    final ConfirmDialog dialog;

    WebViewDownloadClickListener(Context context, String url, ConfirmDialog dialog) {
        this.context = context;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Here init is called on every click, unlike the options variant, which checks
        // isInitialized first.
        DownloadManager.init(context);
        DownloadManager.getInstance().downloadWebViewApk(
                url, false, null,
                false, true, false,
                "", null);
        dialog.dismiss();
    }
}
