/*
 * Negative-button handler for the settings reverse dialog; it dismisses the dialog and leaves the
 * slot settings untouched.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class SettingDialogDismissListener implements View.OnClickListener {
    final DualSimCardSetting setting;
    final ConfirmDialog dialog;

    SettingDialogDismissListener(DualSimCardSetting setting, ConfirmDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
