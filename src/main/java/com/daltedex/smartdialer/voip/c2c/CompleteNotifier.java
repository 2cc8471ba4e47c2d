/*
 * Runnable that shares the given bundle to QQ through the controller's qqShare, with the listener
 * receiving the outcome. qqShare is read when run executes, so one set after construction is still
 * used.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

class CompleteNotifier implements Runnable {
    final Activity activity;
    final C2cShareSender controller;
    final Bundle extras;
    final IUiListener listener;

    CompleteNotifier(C2cShareSender controller, Activity activity, Bundle extras, IUiListener listener) {
        this.controller = controller;
        this.activity = activity;
        this.extras = extras;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        // With no qqShare nothing is shared and the listener is never called.
        if (this.controller.qqShare != null) {
            this.controller.qqShare.shareToQQ(this.activity, this.extras, this.listener);
        }
    }
}
