/*
 * Confirm-button handler that runs the global roaming check with the setting activity and the
 * startup class, makes the global roaming cell visible again and closes the dialog.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class StartupClickListener implements View.OnClickListener {
    final C2CCenterSetting setting;
    final ConfirmDialog dialog;
    StartupClickListener(C2CCenterSetting setting,
                         final ConfirmDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        VoipC2cUtils.checkGlobalRoamingChanged(setting, false, TStartup.class, true);
        setting.globalRoamingCell.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }

}
