/*
 * Close-button handler for traffic bonus alerts: dismisses the dialog and, when finishOnDismiss is
 * set, also finishes the activity.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class DismissFinishClickListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;
    final boolean finishOnDismiss;

    DismissFinishClickListener(Dialog dialog, boolean finishOnDismiss, Activity activity) {
        this.dialog = dialog;
        this.finishOnDismiss = finishOnDismiss;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
        // With a null activity only the dismissal happens.
        if (this.finishOnDismiss && this.activity != null) {
            this.activity.finish();
        }
    }
}
