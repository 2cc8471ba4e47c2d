/*
 * Relays share results to the page shown in the handler's WebView and records the first successful
 * share in preferences. When no WebView is present, the page is not notified; success is still
 * recorded.
 */
package com.daltedex.smartdialer.inappmessage;

import com.daltedex.smartdialer.share.ShareResultListener;
import com.daltedex.smartdialer.utils.PrefUtil;

class ShareEventListener implements ShareResultListener {
    final PresentationJSHandler handler;

    ShareEventListener(PresentationJSHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onShareSucceeded(String from, String channel) {
        if (handler.mWebview != null) {
            // Posting runs the callback on the WebView's UI thread.
            handler.mWebview.post(new ShareSucceedCallback(this, from, channel));
        }
        // The flag only ever goes from false to true here; failure and cancel leave it untouched.
        if (!PrefUtil.getKeyBoolean("invite_success", false)) {
            PrefUtil.setKey("invite_success", true);
        }
    }

    @Override
    public void onShareFailed(String from, String channel) {
        if (handler.mWebview != null) {
            handler.mWebview.post(new ShareFailedCallback(this, from, channel));
        }
    }

    @Override
    public void onShareCanceled(String from, String channel) {
        if (handler.mWebview != null) {
            if (handler.mWebview != null) {
                handler.mWebview.post(new ShareCanceledCallback(this, from, channel));
            }

        }
    }
}
