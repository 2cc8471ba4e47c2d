/*
 * When a short link is ready, builds Weibo share parameters from the title and link, adds an image
 * when one is given, and passes them to ShareUtil with a WeiboShareListener that reports the
 * result.
 */
package com.daltedex.smartdialer.share;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.daltedex.smartdialer.sns.ShareUtil;
import com.daltedex.smartdialer.voip.VoipShareHelper;

class WeiboShareCallback implements VoipShareHelper.ShortUrlCallback {
    final ShareHelper host;
    final VoipShareHelper.ShareConfig shareInfo;
    final String imageUrl;
    final ShareCallback callback;

    WeiboShareCallback(ShareHelper host, VoipShareHelper.ShareConfig shareInfo, String imageUrl, ShareCallback callback) {
        this.host = host;
        this.shareInfo = shareInfo;
        this.imageUrl = imageUrl;
        this.callback = callback;
    }

    @Override
    public void onShareUrlReady(String shortUrl, String uid) {
        SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
        // Title and link are joined by one space: title "Free call" and link "abc" give "Free call
        // abc".
        shareParams.text = shareInfo.title + " " + shortUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            shareParams.imageUrl = imageUrl;
        }
        ShareUtil.shareToWeibo((Activity) host.activity, shareParams, true, new WeiboShareListener(this));
    }
}
