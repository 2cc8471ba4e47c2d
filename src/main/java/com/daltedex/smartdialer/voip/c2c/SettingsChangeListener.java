/*
 * Connects the settings-page cells of C2CCenterSetting to their actions. It holds back the VoIP
 * enable toggle while no account is logged in. When a cell value changes, it opens the oversea
 * page, shows the reward dialog or starts the login dialog. When the C2C, 3G/4G or roaming toggle
 * is clicked, it picks between a confirmation dialog and a startup relaunch, based on the current
 * state.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Intent;

import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipOverseaUtil;

class SettingsChangeListener implements SettingsCommonPage.SettingsActionListener {
    final C2CCenterSetting setting;
    SettingsChangeListener(C2CCenterSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onScrollChanged(int scrollDistance) {

    }

    @Override
    public boolean shouldInterceptStateChange(String key) {
        // Returning true stops the page from applying the state change. Only the VoIP enable cell
        // is held back, and only when no account is logged in.
        if (C2CCenterSetting.VOIP_ENABLE_KEY.equals(key) && !AccountLogoutUtil.isLoggedIn()) {
            return true;
        }
        return false;
    }

    @Override
    public void onCellValueChanged(String cellKey, Object obj) {
        DebugLog.logInfo(C2CCenterSetting.logTag,
                String.format("C2CCenterSetting onCellClick cellKey: %s", cellKey));

        if (C2CCenterSetting.VOIP_OVERSEA_KEY.equals(cellKey)) {
            VoipOverseaUtil.launchOverseaPage(setting, false);
            PrefUtil.setKey("show_voip_oversea_new_in_setting", false);
        } else if (C2CCenterSetting.VOIP_C2C_CENTER_INVITE_KEY.equals(cellKey)) {
            VoipC2cUtils.showRewardDialog(setting, null);
        } else if (C2CCenterSetting.VOIP_ENABLE_KEY.equals(cellKey)) {
            // Starts the login dialog for a result with request code 2. The extras name the entry
            // point and ask for VoIP to be opened after login.
            Intent intent = new Intent(setting, LoginDialogActivity.class);
            intent.putExtra("login_from", "dialer_and_dualsim");
            intent.putExtra("should_open_voip", true);
            setting.startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onCellClicked(String cellKey) {
        DebugLog.logInfo(C2CCenterSetting.logTag,
                String.format("C2CCenterSetting onSettingsChange cellKey: %s", cellKey));

        if ("voip_c2c_mode_on".equals(cellKey)) {
            // When C2C mode reads as off, the disable dialog is shown; otherwise the setting runs
            // its enable step.
            if (!VoipC2cUtils.isC2cModeOn()) {
                setting.showFreeCallDisableDialog();
            } else {
                setting.onC2cEnabled();
            }
        } else if ("enable_3g_online_setting".equals(cellKey)) {
            // When 3G online reads as enabled, a confirmation dialog is shown; otherwise startup
            // is relaunched at once.
            if (setting.isEnable3gOnline()) {
                setting.showEnable3g4gDialog();
            } else {
                setting.relaunchStartup();
            }
        } else if ("enable_global_roaming_3g_online".equals(cellKey)) {
            // Follows the same pattern for roaming, but the off case calls launchStartup rather
            // than relaunchStartup.
            if (setting.isGlobalRoaming3gOnline()) {
                setting.showRoaming3g4gDialog();
            } else {
                setting.launchStartup();
            }
        }
    }
}
