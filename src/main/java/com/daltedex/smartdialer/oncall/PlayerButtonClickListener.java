/*
 * Dispatches clicks from a recording player's views by view id. The root view toggles play and
 * pause, and the detail button opens the menu. Menu entries whose ids equal string resource ids
 * rename, share or delete the recording. Each of the three menu actions closes the player's popup
 * menu when it is showing and logs a stats event.
 */
package com.daltedex.smartdialer.oncall;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;

class PlayerButtonClickListener implements View.OnClickListener {

    final MultiRecordsPlayer player;

    PlayerButtonClickListener(MultiRecordsPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                if (!player.playing) {
                    // Only starting playback is logged; pausing is not.
                    player.play();
                    StatsLogger.record("path_recordnew", "record_play", player.sourceTag);
                } else
                    player.pause();
                break;
            case R.id.detailbtn:
                player.showMenu();
                break;

            // Menu items are matched on view ids equal to these string resource ids, so the menu
            // must give its items exactly those ids.
            case R.string.call_note_rename:
                player.showRenameDialog();
                if (player.popupWindow != null && player.popupWindow.isShowing()) {
                    player.popupWindow.dismiss();
                }
                StatsLogger.record("path_recordnew", "more_button", "rename");
                break;

            case R.string.call_note_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                // The recording is offered as a file Uri with a generic audio type, and the
                // chooser title comes from the share string.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(player.file));
                // NEW_TASK lets the chooser start from player.context even when that context is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                player.context.startActivity(Intent.createChooser(intent,
                        player.getResources().getString(R.string.share)));
                if (player.popupWindow != null && player.popupWindow.isShowing()) {
                    player.popupWindow.dismiss();
                }
                // Playback is paused once the share chooser has been launched.
                if (player.playing) {
                    player.pause();
                }
                StatsLogger.record("path_recordnew", "more_button", "share");
                break;

            case R.string.call_note_delete:
                // The menu closes before the delete confirmation opens, whereas rename opens its
                // dialog first and closes the menu afterwards.
                if (player.popupWindow != null && player.popupWindow.isShowing()) {
                    player.popupWindow.dismiss();
                }
                player.showDeleteDialog();
                StatsLogger.record("path_recordnew", "more_button", "delete");
                break;
        }
    }
}
