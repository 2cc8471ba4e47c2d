/*
 * When its dialog is cancelled, the saver assist switch is unchecked and its enable preference is
 * set to false. This keeps the switch and the stored flag in step, so cancelling leaves the assist
 * off.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.DialogInterface;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitchNew;

class SaverCancelListener implements DialogInterface.OnCancelListener {
    final DialAssistantSetting setting;
    final TSwitchNew enableSwitch;

    SaverCancelListener(DialAssistantSetting dialAssistantSetting, TSwitchNew tsn) {
        setting = dialAssistantSetting;
        enableSwitch = tsn;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        enableSwitch.setChecked(false);
        PrefUtil.setKey(setting.keyWithSuffix("saver_assist_enable"), false);
    }
}
