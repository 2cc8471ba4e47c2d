/*
 * Runnable that shares the given bundle to Qzone through the controller's qzoneShare, with the
 * listener receiving the outcome.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

class CancelNotifier implements Runnable {
    final Activity activity;
    final C2cShareSender controller;
    final Bundle extras;
    final IUiListener listener;

    CancelNotifier(C2cShareSender controller, Activity activity, Bundle extras, IUiListener listener) {
        this.controller = controller;
        this.activity = activity;
        this.extras = extras;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        // With no qzoneShare nothing is shared and the listener is never called.
        if (this.controller.qzoneShare != null) {
            // qzoneShare is read when run executes, not at construction, so a share object set
            // after this Runnable was built is still used.
            this.controller.qzoneShare.shareToQzone(this.activity, this.extras, this.listener);
        }
    }
}
