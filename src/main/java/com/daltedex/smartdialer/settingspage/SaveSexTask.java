/*
 * Runnable that sends a sex value to the server with the profile value of the avatar tag stored
 * under pref_settings_avatar.
 */
package com.daltedex.smartdialer.settingspage;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.PrefRuntimeUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class SaveSexTask implements Runnable {
    final int sex;

    SaveSexTask(int sex) {
        this.sex = sex;
    }

    @Override
    public void run() {
        // With no tag stored, tag 0 is used; the sex is sent as given, with no shift.
        int tag = PrefRuntimeUtil.getKeyInt("pref_settings_avatar", 0);
        DebugLog.logInfo("settings_debug", String.format("save sex to server:%s %s, %s", tag, SettingsPersonalInfoConfig.profileValues[tag], this.sex));
        NetEngine.getInst().setProfile(SettingsPersonalInfoConfig.profileValues[tag], 0, this.sex);
    }
}
