/*
 * Dialog that, when built with refreshOnDismiss, sends a broadcast with action "refresh" from its
 * activity after each dismissal, whichever button or cancel caused it.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

final class RefreshDialog extends Dialog {
    final Activity activity;
    final boolean refreshOnDismiss;

    RefreshDialog(Context context, int themeResId, boolean refreshOnDismiss, Activity activity) {
        super(context, themeResId);
        this.refreshOnDismiss = refreshOnDismiss;
        this.activity = activity;
    }

    @Override // android.app.Dialog
    public void dismiss() {
        super.dismiss();
        if (this.refreshOnDismiss) {
            // activity must be non-null whenever refreshOnDismiss is true; a dialog built without
            // the flag sends nothing.
            Intent intent = new Intent("refresh");
            this.activity.sendBroadcast(intent);
        }
    }
}
