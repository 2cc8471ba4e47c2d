/*
 * Runs when the full packet dialog of SharePacketDialog is cancelled rather than closed by a
 * button, for example with the back key, and logs a click_cancel event for the package.
 */
package com.daltedex.smartdialer.share;

import android.content.DialogInterface;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.HashMap;

class PacketCancelListener implements DialogInterface.OnCancelListener {
    final SharePacketDialog host;
    final String packageId;

    PacketCancelListener(SharePacketDialog host, String packageId) {
        this.host = host;
        this.packageId = packageId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("package_id", packageId);
        args.put("action", "click_cancel");
        StatsLogger.record("path_share_package", args);
        // Only the dialog is dismissed; unlike the close control, this path leaves the activity
        // open.
        dialog.dismiss();
    }
}
