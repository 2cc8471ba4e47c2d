/*
 * Closes the delete confirmation dialog and leaves the recording as it is, the same as the cancel
 * listener; its player field is not read.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class PlayerCloseClickListener implements View.OnClickListener {

    final MultiRecordsPlayer player;
    final ConfirmDialog dialog;

    PlayerCloseClickListener(MultiRecordsPlayer player, ConfirmDialog deleteConfirmDialog) {
        this.player = player;
        this.dialog = deleteConfirmDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
