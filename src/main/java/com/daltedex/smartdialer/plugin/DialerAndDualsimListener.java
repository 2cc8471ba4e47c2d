/*
 * Connects page events to DialerAndDualsimActivity's current config and drives its page
 * navigation; clicks and intercept checks go to whichever config is current at that moment.
 */
package com.daltedex.smartdialer.plugin;

import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.settingspage.SettingsPageConfig;

class DialerAndDualsimListener implements SettingsCommonPage.SettingsActionListener {
    final DialerAndDualsimActivity activity;

    DialerAndDualsimListener(DialerAndDualsimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCellClicked(final String field) {
        activity.currentConfig.onSettingsChange(field);
    }

    @Override
    public void onCellValueChanged(final String field, final Object newValue) {
        // A SettingsPageConfig as the new value means a subpage: the current config is pushed
        // first so that back can return to it, then the new one is shown; any other value goes to
        // onClickChange.
        if (newValue instanceof SettingsPageConfig) {
            activity.pageStack.push(activity.currentConfig);
            SettingsPageConfig newConfig = (SettingsPageConfig) newValue;
            activity.showPage(newConfig);
        } else {
            activity.currentConfig.onClickChange(field, newValue);
        }
    }

    @Override
    public boolean shouldInterceptStateChange(final String field) {
        return activity.currentConfig.isKeyHandled(field);
    }

    @Override
    public void onScrollChanged(final int newOffset) {
    }
}
