/*
 * Confirm-button handler that switches 3G/4G calling off: it unchecks the cell, stores false under
 * enable_3g_online_setting, hides the global roaming cell and closes the dialog.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class Disable3gClickListener implements View.OnClickListener {
    final C2CCenterSetting setting;
    final ConfirmDialog dialog;

    Disable3gClickListener(final C2CCenterSetting setting,
                           final ConfirmDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The cell and the stored preference are updated side by side, so the screen and the saved
        // value agree once this runs.
        setting.threeG4GCell.setBoolValue(false);
        PrefUtil.setKey("enable_3g_online_setting", false);
        // hide global roaming.
        setting.globalRoamingCell.setVisibility(View.GONE);
        dialog.dismiss();
    }

}
