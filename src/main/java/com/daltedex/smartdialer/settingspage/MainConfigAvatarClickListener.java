/*
 * Opens the shared avatar chooser from the main settings page; MainConfigAvatarCallback receives
 * the chosen tag.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

class MainConfigAvatarClickListener implements View.OnClickListener {
    final SettingsMainConfig config;

    MainConfigAvatarClickListener(SettingsMainConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        SettingsImageChooseCell.showAvatarChooser(this.config.context, new MainConfigAvatarCallback(this));
    }
}
