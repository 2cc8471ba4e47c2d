/*
 * Click handler for the screen lock switch: flips the switch, saves its new checked state under
 * "open_screen_lock", and reports an open or close event to match.
 */
package com.daltedex.smartdialer.plugin;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.TSwitchNew;

class ScreenLockSwitchListener implements View.OnClickListener {

    final ScreenLockSetting setting;
    final TSwitchNew switchView;

    ScreenLockSwitchListener(ScreenLockSetting setting, TSwitchNew switchView) {
        this.setting = setting;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View view) {
        // Toggling first means both the saved value and the chosen event reflect the state after
        // the tap.
        switchView.toggle();
        PrefUtil.setKey("open_screen_lock", switchView.isChecked());
        if (switchView.isChecked()) {
            WebSearchStats.reportCustomEvent("native open_screen_lock");
        } else {
            WebSearchStats.reportCustomEvent("native close_screen_lock");
        }
    }
}
