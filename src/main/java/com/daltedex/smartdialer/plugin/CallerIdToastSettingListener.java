/*
 * Maps each page callback to a config call: cell clicks to onSettingsChange, value changes to
 * onClickChange with the new value, and intercept checks to isKeyHandled; scroll changes are
 * ignored.
 */
package com.daltedex.smartdialer.plugin;

import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * Forwards settings page actions to the activity's config.
 */
class CallerIdToastSettingListener implements SettingsCommonPage.SettingsActionListener {
    final CallerIdToastSettingActivity activity;

    CallerIdToastSettingListener(CallerIdToastSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCellClicked(final String field) {
        activity.config.onSettingsChange(field);
    }

    @Override
    public void onCellValueChanged(final String field, final Object newValue) {
        DebugLog.logInfo("ycsss", "CallerIdToastSettingActivity onCellClick in cellKey: " + field);
        activity.config.onClickChange(field, newValue);

    }

    @Override
    public boolean shouldInterceptStateChange(final String field) {
        // The answer comes straight from the config's isKeyHandled for this field, with the config
        // read through the activity on each call.
        return activity.config.isKeyHandled(field);
    }

    @Override
    public void onScrollChanged(final int newOffset) {
    }
}
