/*
 * Runs on the skin web view's thread via post: hides the web view, shows the error panel and calls
 * loadUrl with an empty string.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

class ErrorRunnable implements Runnable {
    final OnlineSkinView owner;

    ErrorRunnable(OnlineSkinView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if(this.owner.webView != null && this.owner.errorView != null) {
            this.owner.webView.setVisibility(View.GONE);
            this.owner.errorView.setVisibility(View.VISIBLE);
            this.owner.webView.loadUrl("");
        }
    }
}
