/*
 * Click handler that dismisses the dialog first and then finishes the activity, but only when the
 * flag is set and an activity was supplied.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class DismissAndFinishListener implements View.OnClickListener
{
    final Dialog dialog;
    final boolean finishActivity;
    final Activity activity;

    DismissAndFinishListener (Dialog dialog, boolean finishActivity, Activity activity)
    {
        this.dialog = dialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    public void onClick (View v)
    {
        dialog.dismiss();
        // A null activity is skipped without error, so a true flag alone never finishes anything.
        if (finishActivity && activity != null)
        {
            activity.finish();
        }
    }
}
