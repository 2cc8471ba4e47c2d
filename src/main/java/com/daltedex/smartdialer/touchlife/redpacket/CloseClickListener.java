/*
 * Close button for the detail dialog: it dismisses the dialog and then reports onCancelled itself,
 * because a plain dismiss does not fire the cancel listener.
 */
package com.daltedex.smartdialer.touchlife.redpacket;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class CloseClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final FeedsRedPacket.Callback callback;

    CloseClickListener(ConfirmDialog dialog, FeedsRedPacket.Callback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.onCancelled();
    }
}
