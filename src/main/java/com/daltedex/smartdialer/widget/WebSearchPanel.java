package com.daltedex.smartdialer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Timer;

/**
 * A web page embedded in a screen, with a loading view while it loads and an error view with
 * reload when it fails or does not finish within the timeout. The page talks to the app through
 * the JavaScript bridge, hosted by a minimal {@link SearchCallbackAdapter}.
 */
public class WebSearchPanel {

    /** A page still below 100% progress this long after it started is treated as failed. */
    private static final long LOAD_TIMEOUT = 20000;

    final Activity activity;
    WebView webView;
    View loadingView;
    View errorView;
    final VisibilityHandler handler;
    /** The URL given to loadUrl, reloaded by the error view. */
    String currentUrl;
    /** The URL whose load started last. */
    String homeUrl;
    /** The URL that failed, compared when a page finishes; null when nothing failed. */
    String searchUrl;
    /** Progress of the current load, 0 to 100. */
    int loadState;
    private Timer timer;

    public WebSearchPanel(Activity activity) {
        this.activity = activity;
        this.handler = new VisibilityHandler(this, Looper.getMainLooper());
    }

    @SuppressLint("SetJavaScriptEnabled")
    public View createView(Context context) {
        FrameLayout root = new FrameLayout(context);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.addJavascriptInterface(new WebSearchJavascriptInterface(new SearchCallbackAdapter(this), webView),
                "CTKJavaScriptHandler");
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        errorView = new WebErrorWidget(activity, new ReloadClickListener(this), new ErrorSettingsListener(), false);
        errorView.setVisibility(View.GONE);
        root.addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    /** Shows the loading view and loads the URL; createView must have run. */
    public void loadUrl(String url) {
        currentUrl = url;
        searchUrl = null;
        loadState = 0;
        handler.sendMessage(Message.obtain(handler, 2));
        webView.loadUrl(url);
    }

    /** Starts the timeout of the load that just started, replacing an earlier one. */
    final void scheduleTimeout() {
        cancelTimeout();
        loadState = 0;
        timer = new Timer();
        timer.schedule(new ProgressTimerTask(this), LOAD_TIMEOUT);
    }

    public void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** The error view's network button opens the system's wireless settings. */
    static class ErrorSettingsListener implements View.OnClickListener {
        public void onClick(View v) {
            v.getContext().startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
