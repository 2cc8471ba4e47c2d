/*
 * Routes page events from BlackWhiteSetting: cell clicks and the intercept check go to the
 * activity's config, while value changes on the "blacklist" or "whitelist" cells open BlackList.
 */
package com.daltedex.smartdialer.plugin;

import android.content.Intent;

import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.tools.BlackList;

class BlackWhiteSettingListener implements SettingsCommonPage.SettingsActionListener {
    final BlackWhiteSetting setting;

    BlackWhiteSettingListener(BlackWhiteSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onCellClicked(final String field) {
        setting.config.onSettingsChange(field);
    }

    @Override
    public void onCellValueChanged(final String field, final Object newValue) {
        // Only these two keys react, each starting BlackList with its own intent type, type_black
        // or type_white; newValue is not used and any other field is ignored.
        if ("blacklist".equals(field)) {
            Intent intent = new Intent(setting, BlackList.class);
            intent.setType("type_black");
            setting.startActivity(intent);
        } else if ("whitelist".equals(field)) {
            Intent intent = new Intent(setting, BlackList.class);
            intent.setType("type_white");
            setting.startActivity(intent);
        }
    }

    @Override
    public boolean shouldInterceptStateChange(final String field) {
        return setting.config.isKeyHandled(field);
    }

    @Override
    public void onScrollChanged(final int newOffset) {
    }
}
