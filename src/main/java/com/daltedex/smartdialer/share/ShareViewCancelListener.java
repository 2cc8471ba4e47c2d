/*
 * Runs when the simple packet dialog is cancelled, for example with the back key, since touches
 * outside are ignored; it logs click_cancel for the package.
 */
package com.daltedex.smartdialer.share;

import android.app.Activity;
import android.content.DialogInterface;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.HashMap;

class ShareViewCancelListener implements DialogInterface.OnCancelListener {
    final SharePacketDialog host;
    final String packageId;
    final Activity activity;

    ShareViewCancelListener(SharePacketDialog host, String packageId, Activity activity) {
        this.host = host;
        this.packageId = packageId;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("package_id", packageId);
        args.put("action", "click_cancel");
        StatsLogger.record("path_share_package", args);
        // Both the dialog and the activity are closed, so a cancel ends the same way as the close
        // control.
        dialog.dismiss();
        activity.finish();
    }
}
