/*
 * Handles the share button of the simple packet dialog of SharePacketDialog: it reports the
 * position to the host's handler when one is set, logs a click_share event and dismisses the
 * dialog.
 */
package com.daltedex.smartdialer.share;

import android.app.Dialog;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.HashMap;

class ShareViewShareClickListener implements View.OnClickListener {
    final SharePacketDialog host;
    final int position;
    final String packageId;
    final Dialog dialog;

    ShareViewShareClickListener(SharePacketDialog host, int position, String packageId, Dialog dialog) {
        this.host = host;
        this.position = position;
        this.packageId = packageId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The handler runs before the dialog closes, and the activity is not finished here, so it
        // stays open afterwards.
        if (host.listener != null) {
            host.listener.onShareClick(position);
        }
        HashMap<String, Object> args = new HashMap<>();
        args.put("package_id", packageId);
        args.put("action", "click_share");
        StatsLogger.record("path_share_package", args);
        dialog.dismiss();
    }
}
