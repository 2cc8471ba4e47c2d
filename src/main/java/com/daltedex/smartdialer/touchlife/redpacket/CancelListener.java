/*
 * Passes a dialog cancel to the stored callback's onCancelled; showDetailDialog sets it on the
 * dialog that has the claim button.
 */
package com.daltedex.smartdialer.touchlife.redpacket;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final FeedsRedPacket.Callback callback;

    CancelListener(FeedsRedPacket.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onCancelled();
    }
}
