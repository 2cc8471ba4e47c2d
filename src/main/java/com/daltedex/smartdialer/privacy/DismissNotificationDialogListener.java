/*
 * Closes the settings activity's missed-call notification dialog when clicked, without saving the
 * typed name.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class DismissNotificationDialogListener implements View.OnClickListener {
    final PrivateContactSettingActivity activity;

    DismissNotificationDialogListener(PrivateContactSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.missedCallDialog.dismiss();
    }
}
