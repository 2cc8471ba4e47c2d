/*
 * Turns off the system_dialer preference from a dialog button. It sets the named switch cell to
 * off to match, refreshes the config's state and closes the dialog.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class TakeOverSystemClickListener implements View.OnClickListener {
    final SettingsTakeOverSystemConfig config;
    final String name;
    final ConfirmDialog dialog;

    TakeOverSystemClickListener(SettingsTakeOverSystemConfig config, String name, ConfirmDialog dialog) {
        this.config = config;
        this.name = name;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PrefUtil.setKey("system_dialer", false);
        // name must identify a SettingsSwitchCell on the config's page, or the cast fails.
        SettingsSwitchCell cell = (SettingsSwitchCell) this.config.page.getCell(this.name);
        cell.setBoolValue(false);
        // The preference and the switch are both set to off before refreshState runs, so the
        // refresh sees them in agreement.
        this.config.refreshState();
        this.dialog.dismiss();
    }
}
