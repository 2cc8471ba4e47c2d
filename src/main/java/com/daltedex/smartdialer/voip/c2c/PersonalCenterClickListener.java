/*
 * Get-more button handler for bonus alerts: closes the dialog, then either finishes the host
 * activity or opens the reward center. In both cases it logs which alert the user came from.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.HashMap;

final class PersonalCenterClickListener implements View.OnClickListener {
    final Activity activity;
    final String entrance;
    final Dialog dialog;
    final boolean finishOnDismiss;

    PersonalCenterClickListener(Dialog dialog, boolean finishOnDismiss, Activity activity, String entrance) {
        this.dialog = dialog;
        this.finishOnDismiss = finishOnDismiss;
        this.activity = activity;
        this.entrance = entrance;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
        // The two outcomes exclude each other: with finishOnDismiss set, the reward center is
        // never opened, even when the activity is null.
        if (this.finishOnDismiss) {
            if (this.activity != null) {
                this.activity.finish();
            }
        } else {
            VoipC2cUtils.openRewardCenter(view.getContext());
        }
        HashMap<String, Object> eventValues = new HashMap<>();
        String str = this.entrance;
        // A null entrance is logged as an empty string, so the event map always holds the key.
        if (str == null) {
            str = "";
        }
        eventValues.put("activity_center_entrance", str);
        StatsLogger.logEvent("path_personal_center", eventValues);
    }
}
