/*
 * Click handler that turns the saver assist off. It unchecks the switch, writes the enable
 * preference as false and dismisses the area-code dialog, which is the same result as cancelling
 * that dialog.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitchNew;

class SaverDisableListener implements View.OnClickListener {
    final DialAssistantSetting setting;
    final TSwitchNew enableSwitch;

    SaverDisableListener(DialAssistantSetting dialAssistantSetting, TSwitchNew tsn) {
        setting = dialAssistantSetting;
        enableSwitch = tsn;
    }

    @Override
    public void onClick(View v) {
        enableSwitch.setChecked(false);
        PrefUtil.setKey(setting.keyWithSuffix("saver_assist_enable"), false);
        setting.areaCodeDialog.dismiss();
    }

}
