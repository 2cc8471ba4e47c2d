/*
 * Confirm-button handler that only runs the global roaming check with the setting activity and the
 * startup class, then closes the dialog. It leaves every cell and preference as they were.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class StartupOnlyClickListener implements View.OnClickListener {

    final C2CCenterSetting setting;
    final ConfirmDialog dialog;

    StartupOnlyClickListener(final C2CCenterSetting setting,
                             final ConfirmDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        VoipC2cUtils.checkGlobalRoamingChanged(setting, false, TStartup.class, true);
        dialog.dismiss();
    }

}
