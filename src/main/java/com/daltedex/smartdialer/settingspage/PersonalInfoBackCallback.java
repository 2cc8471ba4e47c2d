/*
 * When the personal info page logs out, this resets the avatar cell through its init hook, sets
 * the stored sex preference to 0, and leaves the page as if back were pressed.
 */
package com.daltedex.smartdialer.settingspage;

import com.daltedex.smartdialer.utils.PrefUtil;

class PersonalInfoBackCallback implements SettingsCommonActivity.SettingsLogoutCallback {
    final SettingsPersonalInfoConfig config;

    PersonalInfoBackCallback(SettingsPersonalInfoConfig config) {
        this.config = config;
    }

    @Override
    public void onLogout() {
        // The page must hold a SettingsImageChooseCell under "avatar", or the cast fails.
        SettingsImageChooseCell image = (SettingsImageChooseCell) this.config.page.getCell("avatar");
        image.runInitHook();
        PrefUtil.setKey("pref_settings_personal_sex", 0);
        this.config.activity.onBackPressed();
    }
}
