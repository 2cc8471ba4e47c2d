/*
 * Holds every parameter of a WebView APK download request, captured at construction. On click it
 * hands them unchanged and in order to DownloadManager, then dismisses the dialog. The manager is
 * initialized with the stored context only when it reports that it is not yet initialized, so an
 * existing instance is reused. The JavaScript callback and the JSON extras pass through untouched
 * for the manager to use.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import org.json.JSONObject;

final class WebViewDownloadWithOptionsClickListener implements View.OnClickListener {
    final Context context;
    final String url;
    final String filePath;
    final boolean forceDownload;
    final String packageName;
    final boolean showNotification;
    final int versionCode;
    final String md5;
    final String fileName;
    final boolean allowMobileData;
    final boolean allowRoaming;
    final WebSearchJavascriptInterface.JsCallback callback;
    final JSONObject extras;
    final ConfirmDialog dialog;

    /**
     * Fields are assigned one to one, and since all of them are final, a listener's request cannot
     * change after it is created.
     */
    WebViewDownloadWithOptionsClickListener(Context context, String url, String filePath,
                                            boolean forceDownload, String packageName,
                                            boolean showNotification, int versionCode, String md5,
                                            String fileName, boolean allowMobileData,
                                            boolean allowRoaming,
                                            WebSearchJavascriptInterface.JsCallback callback,
                                            JSONObject extras, ConfirmDialog dialog) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        this.forceDownload = forceDownload;
        this.packageName = packageName;
        this.showNotification = showNotification;
        this.versionCode = versionCode;
        this.md5 = md5;
        this.fileName = fileName;
        this.allowMobileData = allowMobileData;
        this.allowRoaming = allowRoaming;
        this.callback = callback;
        this.extras = extras;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!DownloadManager.isInitialized()) {
            DownloadManager.init(context);
        }
        // The argument order must match downloadWebViewApk's parameter list. The url, path and
        // file name are all strings, so swapping them would still compile without any error.
        DownloadManager.getInstance()
                .downloadWebViewApk(url, filePath, forceDownload, packageName, showNotification,
                        versionCode, md5, fileName, allowMobileData, allowRoaming, callback,
                        extras);
        dialog.dismiss();
    }
}
