/*
 * Confirm-button handler that switches global roaming off. It runs the roaming check with the
 * setting activity and the startup class, unchecks the roaming cell, stores false under
 * enable_global_roaming_3g_online and closes the dialog.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class DisableRoamingClickListener implements View.OnClickListener {
    final C2CCenterSetting setting;
    final ConfirmDialog dialog;
    DisableRoamingClickListener(final C2CCenterSetting setting,
                                final ConfirmDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The check runs before the cell and the preference are set to false.
        VoipC2cUtils.checkGlobalRoamingChanged(setting, false, TStartup.class, true);
        setting.globalRoamingCell.setBoolValue(false);
        PrefUtil.setKey("enable_global_roaming_3g_online", false);
        dialog.dismiss();
    }

}
