/*
 * Once a short link is ready, builds a link share from the stored title and content plus an icon
 * and hands it to a C2cShareSender, reporting the outcome through a ShareCallback when one was
 * given.
 */
package com.daltedex.smartdialer.share;

import android.app.Activity;
import android.text.TextUtils;

import com.daltedex.smartdialer.voip.VoipShareHelper;
import com.daltedex.smartdialer.voip.c2c.C2cShareSender;

class LinkShareCallback implements VoipShareHelper.ShortUrlCallback {
    final ShareHelper host;
    final String iconUrl;
    final VoipShareHelper.ShareConfig shareInfo;
    final ShareCallback callback;
    final boolean isTimeline;
    final String extra;

    LinkShareCallback(ShareHelper host, String iconUrl, VoipShareHelper.ShareConfig shareInfo, ShareCallback callback, boolean isTimeline, String extra) {
        this.host = host;
        this.iconUrl = iconUrl;
        this.shareInfo = shareInfo;
        this.callback = callback;
        this.isTimeline = isTimeline;
        this.extra = extra;
    }

    @Override
    public void onShareUrlReady(String shortUrl, String uid) {
        final C2cShareSender sender = new C2cShareSender();
        // A null or empty iconUrl falls back to a fixed default image, so the sender always gets
        // an image.
        final String image = TextUtils.isEmpty(iconUrl) ? "http://cdn.share.example/android/default/voipShare/shareicon_5.jpg" : iconUrl;
        sender.setShareContent(host.activity, shareInfo.title, shortUrl, shareInfo.content, image);
        // With a callback, the extra data and the host's packageId go along with the share;
        // without one, a plain share is sent. Target is 0 for timeline and 1 otherwise.
        if (callback != null) {
            sender.shareWithCallback((Activity) host.activity, isTimeline ? 0 : 1, false, extra, host.packageId, callback);
        } else {
            sender.share((Activity) host.activity, isTimeline ? 0 : 1, false);
        }
    }
}
