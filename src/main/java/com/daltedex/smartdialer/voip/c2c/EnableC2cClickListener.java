/*
 * Confirm-button handler that switches C2C mode on. It writes true to the voip_c2c_mode_on
 * essential preference, checks the enable cell, shows the rest of the setting cells and closes the
 * dialog.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class EnableC2cClickListener implements View.OnClickListener {
    final C2CCenterSetting setting;
    final ConfirmDialog dialog;
    EnableC2cClickListener(final C2CCenterSetting setting,
                           final ConfirmDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PrefEssentialUtil.setKey("voip_c2c_mode_on", true);
        setting.voipEnableCell.setBoolValue(true);
        setting.showCells();
        dialog.dismiss();
    }

}
