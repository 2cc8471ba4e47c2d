/*
 * Renames the current recording to the user's title. The new file name is built from the first
 * three fields of the old name plus the player's number and the new title. The player then
 * switches to that file and playback is restored to where it was.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.io.File;

class RenameClickListener implements View.OnClickListener {

    final MultiRecordsPlayer player;
    final EditText input;
    final ConfirmDialog dialog;

    RenameClickListener(MultiRecordsPlayer player, EditText input, ConfirmDialog renameConfirmDailog) {
        this.player = player;
        this.input = input;
        this.dialog = renameConfirmDailog;
    }

    @Override
    public void onClick(View v) {
        // The title is stored on the player before the name is built, so the new name and
        // updateTitle both use it.
        player.name = input.getText().toString();
        String id = player.file.getName().split("\\$")[0];
        String number = player.file.getName().split("\\$")[1];
        String name = player.file.getName().split("\\$")[2];
        // A free call's recording keeps its ".amr.wav" ending.
        String ext = player.file.getName().endsWith(".wav") ? ".amr.wav" : ".amr";
        // For example, old name "7$555$x$1200.amr" with number "555" and title "Work" gives
        // "7$555$x$555$Work.amr".
        File file = new File(String.format("%s/%s", player.file.getParent(), String.format("%s$%s$%s$%s$%s%s",
                id, number, name, player.number, player.name, ext)));
        // The playing state and position are read before stop() so they can be restored
        // afterwards.
        boolean playing = player.player.isPlaying();
        int position = player.player.getCurrentPosition();
        // If the rename fails, the player keeps its old file.
        if (player.file.renameTo(file)) {
            player.file = file;
        }
        player.stop();
        // At position zero the player stays stopped. Otherwise playback restarts, seeks back and
        // pauses again if it was paused.
        if (position > 0) {
            player.play();
            player.player.seekTo(position);
            if (!playing) {
                player.pause();
            }
        }

        // This path requires a callback to be set; unlike the delete path, it has no null check.
        player.callback.onItemRefresh(player.id);

        dialog.dismiss();
        player.updateTitle();
    }
}
