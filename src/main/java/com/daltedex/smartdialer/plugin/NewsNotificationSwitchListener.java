/*
 * Click handler for the news notification switch: flips the switch, saves its new checked state
 * under "news_notification_switch", then calls PushHotNewsReceiver.schedule with the setting
 * screen.
 */
package com.daltedex.smartdialer.plugin;

import android.view.View;

import com.daltedex.smartdialer.touchlife.PushHotNewsReceiver;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitchNew;

class NewsNotificationSwitchListener implements View.OnClickListener {

    final NewsNotificationSetting setting;
    final TSwitchNew switchView;

    NewsNotificationSwitchListener(NewsNotificationSetting setting, TSwitchNew switchView) {
        this.setting = setting;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View view) {
        // Toggling must come first so isChecked below reads, and stores, the new state.
        switchView.toggle();
        PrefUtil.setKey("news_notification_switch", switchView.isChecked());
        PushHotNewsReceiver.schedule(setting);
    }
}
