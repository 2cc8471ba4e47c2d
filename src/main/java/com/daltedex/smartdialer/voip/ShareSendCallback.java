package com.daltedex.smartdialer.voip;

import android.app.Activity;
import android.content.Context;

import com.daltedex.smartdialer.voip.c2c.C2cShareSender;

/**
 * Sends the share once VoipShareHelper has a short URL, always with the fixed remote icon below.
 */
final class ShareSendCallback implements VoipShareHelper.ShortUrlCallback {
    final Context context;
    final String text;
    final boolean primaryTarget;

    ShareSendCallback(Context context, String text, boolean primaryTarget) {
        this.context = context;
        this.text = text;
        this.primaryTarget = primaryTarget;
    }

    @Override
    public void onShareUrlReady(String shareUrl, String title) {
        C2cShareSender sender = new C2cShareSender();
        sender.setShareContent(context,
                text, shareUrl, title,
                "http://cdn.voipshare.example/android/default/voipShare/" +
                        "shareicon_5.jpg");
        // The context must be an Activity or this cast throws. A primaryTarget of true maps to
        // target 0 and false maps to 1.
        sender.share((Activity) context, primaryTarget ? 0 : 1,
                false
        );
    }
}
