/*
 * Builds a skinned panel that holds a JavaScript-enabled web view, an error panel with a retry
 * button and a progress bar. SkinWebViewClient sends every link back through loadUrl, shows the
 * progress bar while a page loads and calls showError on load errors. showError posts
 * ErrorRunnable, which swaps the web view for the error panel. loadUrl remembers the address in
 * currentUrl, and the retry button reloads it later. Fields used by the listeners are
 * package-private.
 */
package com.daltedex.smartdialer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.tools.DialerBaseWebView;
import com.daltedex.common.R;

public class OnlineSkinView {
    DialerBaseWebView webView;
    private View rootView;
    String currentUrl;
    /**
     * Starts hidden and only appears after ErrorRunnable runs.
     */
    View errorView;
    private long loadStartTime;
    ProgressBar progressBar;

    @SuppressLint(value={"SetJavaScriptEnabled"}) public OnlineSkinView(Context context, Object jsObj, String jsName) {
        super();
        this.rootView = SkinManager.getInstance().inflate3(context, R.layout.comp_online_skin);
        this.webView = (DialerBaseWebView) this.rootView.findViewById(R.id.skin_web_list);
        this.errorView = this.rootView.findViewById(R.id.skin_web_error);
        // Gives the error panel a click listener so taps on it land on the panel itself.
        this.errorView.setOnClickListener(new ErrorClickListener(this));
        this.errorView.setVisibility(View.GONE);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        this.errorView.findViewById(R.id.retry).setOnClickListener(new RetryClickListener(this));
        // The JavaScript bridge is added only when both an object and a non-empty name are given.
        if(jsObj != null && !TextUtils.isEmpty(jsName)) {
            this.webView.addJavascriptInterface(jsObj, jsName);
        }

        this.webView.setWebViewClient(new SkinWebViewClient(this));
        this.webView.setWebChromeClient(new SkinChromeClient(this));
    }

    public void loadUrl(String url) {
        // Kept so RetryClickListener can reload the same address after an error.
        this.currentUrl = url;
        this.webView.loadUrl(url);
        this.loadStartTime = System.currentTimeMillis();
        // Undoes the view swap made by ErrorRunnable, so a new load always returns from the error
        // state to the page.
        if(this.webView.getVisibility() != View.VISIBLE) {
            this.webView.setVisibility(View.VISIBLE);
        }

        if(this.errorView.getVisibility() == View.VISIBLE) {
            this.errorView.setVisibility(View.GONE);
        }
    }

    final void showError() {
        if(this.webView != null && this.errorView != null) {
            // Deferred through post, so the swap runs on the view's thread after the current
            // client callback returns.
            this.webView.post(new ErrorRunnable(this));
        }
    }

    public View getView() {
        return this.rootView;
    }

    public void show() {
        if(this.rootView != null) {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if(this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
    }
}
