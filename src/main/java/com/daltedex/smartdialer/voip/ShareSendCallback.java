/*
 * Callback that receives a shortened share URL from VoipShareHelper and sends it through a fresh
 * C2cShareSender. It maps primaryTarget true to target 0 and false to target 1.
 */
package com.daltedex.smartdialer.voip;

import android.app.Activity;
import android.content.Context;

import com.daltedex.smartdialer.voip.c2c.C2cShareSender;

final class ShareSendCallback implements VoipShareHelper.ShortUrlCallback {
    final Context context;
    final String title;
    final boolean primaryTarget;

    ShareSendCallback(Context context, String title, boolean primaryTarget) {
        this.context = context;
        this.title = title;
        this.primaryTarget = primaryTarget;
    }

    @Override
    public void onShareUrlReady(String shareUrl, String description) {
        C2cShareSender sender = new C2cShareSender();
        sender.setShareContent(context,
                title, shareUrl, description,
                "http://cdn.voipshare.example/android/default/voipShare/" +
                        "shareicon_5.jpg");
        sender.share((Activity) context, primaryTarget ? 0 : 1,
                false
        );
    }
}
