/*
 * Click handler that closes the news notification settings screen by calling finish on the owning
 * NewsNotificationSetting.
 */
package com.daltedex.smartdialer.plugin;

import android.view.View;

class NewsNotificationCloseListener implements View.OnClickListener {

    final NewsNotificationSetting setting;

    NewsNotificationCloseListener(NewsNotificationSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
        setting.finish();
    }
}
