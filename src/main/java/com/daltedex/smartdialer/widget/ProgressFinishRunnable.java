/*
 * Runs on the UI thread after a timeout. It marks homeUrl as failed, stops loading and sends
 * message 1 to show the error panel.
 */
package com.daltedex.smartdialer.widget;

import android.os.Message;

class ProgressFinishRunnable implements Runnable {
    final ProgressTimerTask owner;

    ProgressFinishRunnable(ProgressTimerTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if(this.owner.owner.webView != null) {
            // Setting searchUrl to the current page makes a later onPageFinished for that URL
            // count as failed too.
            this.owner.owner.searchUrl = this.owner.owner.homeUrl;
            this.owner.owner.webView.stopLoading();
            this.owner.owner.handler.sendMessage(Message.obtain(this.owner.owner.handler, 1));
        }
    }
}
