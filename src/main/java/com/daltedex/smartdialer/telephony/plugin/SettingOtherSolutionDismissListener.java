/*
 * Single-button handler for the settings screen's other-solution notice; acknowledging it only
 * dismisses the dialog.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class SettingOtherSolutionDismissListener implements View.OnClickListener {
    final DualSimCardSetting setting;
    final ConfirmDialog dialog;

    SettingOtherSolutionDismissListener(DualSimCardSetting setting, ConfirmDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
