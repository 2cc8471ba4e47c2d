package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.touchlife.PushHotNewsReceiver;
import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Turns news notifications on or off, and shows the switch in its new state.
 */
class NotificationSwitchClickListener implements View.OnClickListener {
    final NewsPersonalCenterActivity activity;

    NotificationSwitchClickListener(NewsPersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean on = !PrefUtil.getKeyBoolean("news_notification_switch", true);
        PrefUtil.setKey("news_notification_switch", on);
        PushHotNewsReceiver.schedule(activity);
        activity.notificationSwitchImg.setImageResource(on ? R.drawable.plugin_green_switch_on : R.drawable.plugin_switch_off);
    }
}
