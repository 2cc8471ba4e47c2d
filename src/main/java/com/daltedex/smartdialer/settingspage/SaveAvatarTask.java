/*
 * Runnable that sends the avatar's profile value, looked up in
 * SettingsPersonalInfoConfig.profileValues, to the server along with the stored sex. index must be
 * a valid position in that array.
 */
package com.daltedex.smartdialer.settingspage;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.PrefRuntimeUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class SaveAvatarTask implements Runnable {
    final int index;

    SaveAvatarTask(int index) {
        this.index = index;
    }

    @Override
    public void run() {
        // The stored sex is shifted by one before sending: an unset value reads as -1 and goes out
        // as 0, and a stored 1 goes out as 2.
        int value = PrefRuntimeUtil.getKeyInt("pref_settings_personal_sex", -1) + 1;
        DebugLog.logInfo("settings_debug", String.format("save avatar to server:%s, %s, %s", this.index, SettingsPersonalInfoConfig.profileValues[this.index], value));
        NetEngine.getInst().setProfile(SettingsPersonalInfoConfig.profileValues[this.index], 0, value);
    }
}
