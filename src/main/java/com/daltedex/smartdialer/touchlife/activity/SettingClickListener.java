package com.daltedex.smartdialer.touchlife.activity;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.plugin.ScreenLockSetting;

/**
 * The lock screen's settings button opens its settings.
 */
class SettingClickListener implements View.OnClickListener {
    final ScreenLockActivity activity;

    SettingClickListener(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ScreenLockSetting.class));
        activity.finish();
    }
}
