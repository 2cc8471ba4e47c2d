/*
 * Confirms deletion of a recording: it releases the player, deletes the file and reports the
 * deletion to the player's callback.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class PlayerDeleteClickListener implements View.OnClickListener {

    final MultiRecordsPlayer player;
    final ConfirmDialog dialog;

    PlayerDeleteClickListener(MultiRecordsPlayer player, ConfirmDialog dialog) {
        this.player = player;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The player is released before its file is deleted.
        player.release();
        // The callback fires only if the delete succeeded and a callback is set; the dialog closes
        // either way.
        if (player.file.delete()) {
            if (player.callback != null) {
                player.callback.onItemDeleted(player, player.id);
            }
        }

        dialog.dismiss();
    }
}
