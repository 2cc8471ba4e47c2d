/*
 * Closes the SIM-name edit dialog from its negative button, so the slot's stored name is left
 * unchanged.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class EditCancelListener implements View.OnClickListener {
    final SettingsEditCellClickListener outer;
    final ConfirmDialog dialog;

    EditCancelListener(SettingsEditCellClickListener outer, ConfirmDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
