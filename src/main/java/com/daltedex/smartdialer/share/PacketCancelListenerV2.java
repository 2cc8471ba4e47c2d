package com.daltedex.smartdialer.share;

import android.content.DialogInterface;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.HashMap;

/**
 * Back-key cancel of a V2 dialog: logs click_cancel under path_share_package and dismisses the
 * dialog, but keeps the Activity running.
 */
class PacketCancelListenerV2 implements DialogInterface.OnCancelListener {
    final SharePacketDialogV2 host;
    final String packageId;

    PacketCancelListenerV2(SharePacketDialogV2 host, String packageId) {
        this.host = host;
        this.packageId = packageId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("package_id", packageId);
        args.put("action", "click_cancel");
        StatsLogger.record("path_share_package", args);
        dialog.dismiss();
    }
}
