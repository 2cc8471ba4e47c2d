/*
 * Forwards any cancel of the dialog it is set on to the stored callback's onCancelled;
 * showOpenDialog registers it.
 */
package com.daltedex.smartdialer.touchlife.redpacket;

import android.content.DialogInterface;

final class CallbackCancelListener implements DialogInterface.OnCancelListener {
    final FeedsRedPacket.Callback callback;

    CallbackCancelListener(FeedsRedPacket.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onCancelled();
    }
}
