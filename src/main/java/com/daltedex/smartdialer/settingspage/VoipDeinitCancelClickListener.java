package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Cancel action for turning VoIP off: VoIP stays on, so its switch is turned back on.
 */
class VoipDeinitCancelClickListener implements View.OnClickListener {

    final SettingsDialAndDualSimConfig config;
    final ConfirmDialog dialog;

    VoipDeinitCancelClickListener(SettingsDialAndDualSimConfig config, ConfirmDialog dialog) {
        this.config = config;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (config.freephoneCell instanceof SettingsSwitchCell) {
            ((SettingsSwitchCell) config.freephoneCell).setBoolValue(true);
        }
        dialog.dismiss();
    }
}
