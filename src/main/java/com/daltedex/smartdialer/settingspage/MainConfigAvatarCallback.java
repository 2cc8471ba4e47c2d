/*
 * Applies an avatar picked on the main settings page. The tag is stored under
 * pref_settings_avatar, where SaveSexTask reads it back. It is then applied through the page
 * config and passed to SettingsPersonalInfoConfig.saveAvatar.
 */
package com.daltedex.smartdialer.settingspage;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.PrefRuntimeUtil;

class MainConfigAvatarCallback implements SettingsImageChooseCell.ChooseAvatarListener {
    final MainConfigAvatarClickListener outer;

    MainConfigAvatarCallback(MainConfigAvatarClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAvatarChosen(int tag) {
        DebugLog.logInfo("settings_debug", "main page avatar new tag: " + tag);
        PrefRuntimeUtil.setKey("pref_settings_avatar", tag);
        this.outer.config.applyAvatar(tag);
        SettingsPersonalInfoConfig.saveAvatar(tag);
    }
}
