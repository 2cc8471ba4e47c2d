/*
 * Turns numeric share results, posted as Messages, into calls on the controller's shareCallback,
 * passing the controller's shareSource and shareTag. Results are dropped when no callback is set
 * or the tag is empty, so a share started without a tag reports nothing. Built with no explicit
 * Looper, this Handler runs on the looper of the thread that created it.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class ShareResultHandler extends Handler {
    /**
     * The controller supplies shareCallback, shareSource and shareTag. They are read when each
     * message is handled, so they reflect the controller's state at that moment, not at the time
     * the message was posted.
     */
    final C2cShareSender controller;

    ShareResultHandler(C2cShareSender controller) {
        this.controller = controller;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // Codes 0, 1 and 4 call onSuccess, 2 (cancel) calls onCancel and 3 (error) calls onFail. Any
        // other code is ignored.
        switch (msg.what) {
            case 0:
                DebugLog.logDebug(C2cShareSender.class, "Qzone complete");
                // Each branch needs both a callback and a non-empty tag; a null or empty tag skips
                // the callback silently.
                if (this.controller.shareCallback != null && !TextUtils.isEmpty(this.controller.shareTag)) {
                    this.controller.shareCallback.onSuccess(this.controller.shareSource, this.controller.shareTag);
                    return;
                }
                return;
            case 1:
                DebugLog.logDebug(C2cShareSender.class, "qq complete");
                if (this.controller.shareCallback != null && !TextUtils.isEmpty(this.controller.shareTag)) {
                    this.controller.shareCallback.onSuccess(this.controller.shareSource, this.controller.shareTag);
                    return;
                }
                return;
            case 2:
                DebugLog.logDebug(C2cShareSender.class, "cancel");
                if (this.controller.shareCallback != null && !TextUtils.isEmpty(this.controller.shareTag)) {
                    this.controller.shareCallback.onCancel(this.controller.shareSource, this.controller.shareTag);
                    return;
                }
                return;
            case 3:
                DebugLog.logDebug(C2cShareSender.class, "cancel");
                if (this.controller.shareCallback != null && !TextUtils.isEmpty(this.controller.shareTag)) {
                    this.controller.shareCallback.onFail(this.controller.shareSource, this.controller.shareTag);
                    return;
                }
                return;
            case 4:
                DebugLog.logDebug(C2cShareSender.class, "Qzone complete and get reward");
                if (this.controller.shareCallback != null && !TextUtils.isEmpty(this.controller.shareTag)) {
                    this.controller.shareCallback.onSuccess(this.controller.shareSource, this.controller.shareTag);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
