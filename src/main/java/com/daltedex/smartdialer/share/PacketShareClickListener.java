/*
 * Handles the share button of the full packet dialog: it tells the host's PacketShareHandler which
 * packet position was chosen, logs a click_share event, then dismisses the dialog and finishes the
 * activity.
 */
package com.daltedex.smartdialer.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.HashMap;

class PacketShareClickListener implements View.OnClickListener {
    final SharePacketDialog host;
    final int position;
    final String packageId;
    final Dialog dialog;
    final Activity activity;

    PacketShareClickListener(SharePacketDialog host, int position, String packageId, Dialog dialog, Activity activity) {
        this.host = host;
        this.position = position;
        this.packageId = packageId;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // host.listener is read at click time, so a handler set after the dialog was shown is
        // still used; with none set, the click is only logged.
        if (host.listener != null) {
            host.listener.onShareClick(position);
        }
        HashMap<String, Object> args = new HashMap<>();
        args.put("package_id", packageId);
        args.put("action", "click_share");
        StatsLogger.record("path_share_package", args);
        dialog.dismiss();
        activity.finish();
    }
}
