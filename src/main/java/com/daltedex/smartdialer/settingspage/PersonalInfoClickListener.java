/*
 * Opens the personal info screen through its config when the bound view is tapped.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

class PersonalInfoClickListener implements View.OnClickListener {
    final SettingsPersonalInfoConfig config;

    PersonalInfoClickListener(SettingsPersonalInfoConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        this.config.openPersonalInfo();
    }
}
