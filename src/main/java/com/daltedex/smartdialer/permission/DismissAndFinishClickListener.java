/*
 * Confirm handler for leaving the permission guide: it dismisses the dialog, reports the exit to
 * the permission manager, records a usage event and finishes the activity.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class DismissAndFinishClickListener implements View.OnClickListener {

    final SpecificPermissionActivity activity;
    final ConfirmDialog dialog;

    DismissAndFinishClickListener(SpecificPermissionActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.permissionManager.onGuideExit();

        // The usage id is fixed for this exit path and is recorded before the activity finishes.
        StatsLogger.record("path_usage_sequence", "usage_id", "038");
        activity.finish();
    }
}
