/*
 * Receives the avatar picked for a SettingsImageChooseCell. It logs the index, stores it under the
 * cell's own preference key, shows it on the cell and then reports the preference change.
 */
package com.daltedex.smartdialer.settingspage;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.PrefRuntimeUtil;

class ImageChooseCallback implements SettingsImageChooseCell.ChooseAvatarListener {
    final ImageChooseClickListener outer;

    ImageChooseCallback(ImageChooseClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAvatarChosen(int index) {
        DebugLog.logInfo("settings_debug", "tag: " + index);
        PrefRuntimeUtil.setKey(this.outer.cell.getPreferenceKey(), index);
        this.outer.cell.setAvatar(index);
        this.outer.cell.notifyPreferenceChanged();
    }
}
