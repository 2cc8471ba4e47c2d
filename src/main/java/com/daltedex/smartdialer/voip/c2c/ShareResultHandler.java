package com.daltedex.smartdialer.voip.c2c;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * Routes share results to the controller's callback on this Handler's looper. Every branch reports
 * only when a callback is set and shareUrl is non-empty; otherwise the message is dropped.
 */
class ShareResultHandler extends Handler {
    final C2cShareSender controller;

    ShareResultHandler(C2cShareSender controller) {
        this.controller = controller;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // Codes 0, 1 and 4 call onComplete, 2 calls onDismiss and 3 calls onCancel. Any other code
        // is ignored.
        switch (msg.what) {
            case 0:
                DebugLog.logDebug(C2cShareSender.class, "Qzone complete");
                if (this.controller.callback != null && !TextUtils.isEmpty(this.controller.shareUrl)) {
                    this.controller.callback.onComplete(this.controller.shareInfo, this.controller.shareUrl);
                    return;
                }
                return;
            case 1:
                DebugLog.logDebug(C2cShareSender.class, "qq complete");
                if (this.controller.callback != null && !TextUtils.isEmpty(this.controller.shareUrl)) {
                    this.controller.callback.onComplete(this.controller.shareInfo, this.controller.shareUrl);
                    return;
                }
                return;
            case 2:
                DebugLog.logDebug(C2cShareSender.class, "cancel");
                if (this.controller.callback != null && !TextUtils.isEmpty(this.controller.shareUrl)) {
                    this.controller.callback.onDismiss(this.controller.shareInfo, this.controller.shareUrl);
                    return;
                }
                return;
            case 3:
                DebugLog.logDebug(C2cShareSender.class, "cancel");
                if (this.controller.callback != null && !TextUtils.isEmpty(this.controller.shareUrl)) {
                    this.controller.callback.onCancel(this.controller.shareInfo, this.controller.shareUrl);
                    return;
                }
                return;
            case 4:
                DebugLog.logDebug(C2cShareSender.class, "Qzone complete and get reward");
                if (this.controller.callback != null && !TextUtils.isEmpty(this.controller.shareUrl)) {
                    this.controller.callback.onComplete(this.controller.shareInfo, this.controller.shareUrl);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
