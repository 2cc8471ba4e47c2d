/*
 * Connects a SettingsCommonPage to its SettingsCommonActivity. Interception checks and plain
 * clicks go to the activity's current config, while value changes are routed by key and value. The
 * "personal_info" key opens the personal info page when the user is logged in, or a login dialog
 * otherwise. A SettingsPageConfig value pushes the current config on configStack and shows the new
 * page, and anything else goes to config.onClickChange.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Intent;

import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class CommonPageListener
    implements SettingsCommonPage.SettingsActionListener
{

    final SettingsCommonActivity activity;

    CommonPageListener(SettingsCommonActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean shouldInterceptStateChange(String s)
    {
        // The current config decides which keys it handles itself.
        return activity.config.isKeyHandled(s);
    }

    @Override
    public void onCellClicked(String s)
    {
        activity.config.onSettingsChange(s);
    }

    @Override
    public void onCellValueChanged(String s, Object obj)
    {
        DebugLog.logInfo("ycsss", (new StringBuilder()).append("SettingsCommonActivity onCellClick in cellKey: ").append(s).toString());
        String personalInfoKey = "personal_info";
        boolean flag = personalInfoKey.equals(s);
        if (flag)
        {
            if (AccountLogoutUtil.isLoggedIn())
            {
                Intent intent = new Intent(activity, SettingsCommonActivity.class);
                intent.putExtra("settings_custom_config_page", "com.daltedex.smartdialer.settingspage.SettingsPersonalInfoConfig");
                activity.startActivity(intent);
            } else
            {
                // A logged-out user gets the login dialog, tagged with "personal_center_settings"
                // and a set of true should_start and should_open flags for that activity to read.
                Intent loginIntent = new Intent(activity, LoginDialogActivity.class);
                loginIntent.putExtra("login_from", "personal_center_settings");
                loginIntent.putExtra("should_start_voip", true);
                loginIntent.putExtra("should_start_wallet", true);
                loginIntent.putExtra("should_start_traffic", true);
                loginIntent.putExtra("should_start_activity_center", true);
                loginIntent.putExtra("should_start_cash", true);
                loginIntent.putExtra("should_open_voip", true);
                activity.startActivity(loginIntent);
            }
        } else
        if (obj instanceof SettingsPageConfig)
        {
            // Pushing before showing keeps the previous page's config on configStack beneath the
            // new one.
            activity.configStack.push(activity.config);
            activity.showPage((SettingsPageConfig)obj);
        } else
        {
            activity.config.onClickChange(s, obj);
        }
    }

    @Override
    public void onScrollChanged(int i)
    {
    }
}
