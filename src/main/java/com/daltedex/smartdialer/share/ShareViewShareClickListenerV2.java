package com.daltedex.smartdialer.share;

import android.app.Dialog;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.HashMap;

/**
 * Share button of the V2 simple dialog.
 */
class ShareViewShareClickListenerV2 implements View.OnClickListener {
    final SharePacketDialogV2 host;
    final int position;
    final String packageId;
    final Dialog dialog;

    ShareViewShareClickListenerV2(SharePacketDialogV2 host, int position, String packageId, Dialog dialog) {
        this.host = host;
        this.position = position;
        this.packageId = packageId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener hears the click before logging and dismissal. With no listener, the click
        // is only logged. The Activity is never finished here.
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
