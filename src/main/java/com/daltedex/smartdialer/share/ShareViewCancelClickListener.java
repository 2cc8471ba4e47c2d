/*
 * Handles the close control of the simple packet dialog of SharePacketDialog by logging a
 * click_cancel event under path_share_package, dismissing the dialog and finishing the activity.
 */
package com.daltedex.smartdialer.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.HashMap;

class ShareViewCancelClickListener implements View.OnClickListener {
    final SharePacketDialog host;
    final String packageId;
    final Dialog dialog;
    final Activity activity;

    ShareViewCancelClickListener(SharePacketDialog host, String packageId, Dialog dialog, Activity activity) {
        this.host = host;
        this.packageId = packageId;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("package_id", packageId);
        args.put("action", "click_cancel");
        StatsLogger.record("path_share_package", args);
        // The dialog is dismissed first, so it closes while the activity's window still exists;
        // the logged action is the same one used when the dialog is cancelled.
        dialog.dismiss();
        activity.finish();
    }
}
