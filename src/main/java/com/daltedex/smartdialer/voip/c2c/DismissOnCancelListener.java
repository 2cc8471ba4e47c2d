/*
 * Cancel handler that dismisses the dialog bound at construction and finishes the activity when
 * the flag is set and an activity exists.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener
{
    final Dialog dialog;
    final boolean finishActivity;
    final Activity activity;

    DismissOnCancelListener (Dialog dialog, boolean finishActivity, Activity activity)
    {
        this.dialog = dialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    public void onCancel (DialogInterface dialog)
    {
        // Uses the stored field rather than the callback argument, so the dialog given to the
        // constructor is always the one dismissed.
        this.dialog.dismiss();
        if (finishActivity && activity != null)
        {
            activity.finish();
        }
    }
}
