/*
 * Dismisses the delete confirmation dialog and leaves the recording untouched; the stored player
 * is not read.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class PlayerCancelClickListener implements View.OnClickListener {

    final MultiRecordsPlayer player;
    final ConfirmDialog dialog;

    PlayerCancelClickListener(MultiRecordsPlayer player, ConfirmDialog deleteConfirmDialog) {
        this.player = player;
        dialog = deleteConfirmDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
