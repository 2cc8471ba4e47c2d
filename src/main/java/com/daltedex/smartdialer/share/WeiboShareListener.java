/*
 * Turns Weibo share results into ShareCallback calls tagged with the source "weibo", and does
 * nothing when the holder has no callback.
 */
package com.daltedex.smartdialer.share;

import com.daltedex.smartdialer.sns.ShareListener;

class WeiboShareListener implements ShareListener {
    final WeiboShareCallback callbackHolder;

    WeiboShareListener(WeiboShareCallback callback) {
        callbackHolder = callback;
    }


    @Override
    public void onSuccess() {
        if (callbackHolder.callback != null) {
            // The package id is read from the host ShareHelper when the result arrives, so it is
            // the host's value at that moment, not when the share began.
            callbackHolder.callback.onSuccess(callbackHolder.host.packageId, "weibo");
        }
    }

    @Override
    public void onFail() {
        if (callbackHolder.callback != null) {
            callbackHolder.callback.onFail(callbackHolder.host.packageId, "weibo");
        }
    }

    @Override
    public void onCancel() {
        if (callbackHolder.callback != null) {
            callbackHolder.callback.onCancel(callbackHolder.host.packageId, "weibo");
        }
    }

}
