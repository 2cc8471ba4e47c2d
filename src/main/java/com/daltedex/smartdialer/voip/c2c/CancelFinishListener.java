/*
 * Cancel handler for traffic bonus alerts: dismisses the dialog and, when asked, also finishes the
 * host activity.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {
    final Activity activity;
    final Dialog dialog;
    final boolean finishOnCancel;

    CancelFinishListener(Dialog dialog, boolean finishOnCancel, Activity activity) {
        this.dialog = dialog;
        this.finishOnCancel = finishOnCancel;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
        // A null activity is tolerated: the dialog still closes and only the finish is skipped.
        if (this.finishOnCancel && this.activity != null) {
            this.activity.finish();
        }
    }
}
