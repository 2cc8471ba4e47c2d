/*
 * Handles clicks on the dial-hangup ad settings activity. The back control finishes the activity,
 * and both the page button and the switch toggle the setting.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

class OpenDialHangupAdClickListener implements View.OnClickListener {
    final SettingsOpenDialHangupAdActivity activity;

    OpenDialHangupAdClickListener(SettingsOpenDialHangupAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcbar_back:
                this.activity.finish();
                break;
            case R.id.open_dial_hangup_ad_page_btn:
            // Both ids share one branch, so tapping either gives the same toggle; other ids are
            // ignored.
            case R.id.switcher:
                DebugLog.logInfo("settings_debug", "main activity click in");
                this.activity.toggleSwitch();
                break;
        }
    }
}
