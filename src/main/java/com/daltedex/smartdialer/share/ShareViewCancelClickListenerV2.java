package com.daltedex.smartdialer.share;

import android.app.Dialog;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.HashMap;

/**
 * Close button of the V2 simple dialog. It logs click_cancel under path_share_package and dismisses
 * the dialog, but keeps the Activity running.
 */
class ShareViewCancelClickListenerV2 implements View.OnClickListener {
    final SharePacketDialogV2 host;
    final String packageId;
    final Dialog dialog;

    ShareViewCancelClickListenerV2(SharePacketDialogV2 host, String packageId, Dialog dialog) {
        this.host = host;
        this.packageId = packageId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("package_id", packageId);
        args.put("action", "click_cancel");
        StatsLogger.record("path_share_package", args);
        dialog.dismiss();
    }
}
