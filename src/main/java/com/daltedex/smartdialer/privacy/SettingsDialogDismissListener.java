/*
 * Closes the settings activity's entrance name dialog when clicked, without saving the typed name.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class SettingsDialogDismissListener implements View.OnClickListener {
    final PrivateContactSettingActivity activity;

    SettingsDialogDismissListener(PrivateContactSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.entranceNameDialog.dismiss();
    }
}
