/*
 * Page config for the settings_c2c layout that only logs pref changes and click changes at info
 * level. Binding, results and resume do nothing, back is never consumed and no key is claimed.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

public class SettingsC2CConfig implements SettingsPageConfig {

    @Override
    public int getXmlResId() {
        return R.xml.settings_c2c;
    }

    @Override
    public void bindPage(SettingsCommonPage page, Activity activity) {

    }



    @Override
    public void onSettingsChange(String prefKey) {
        // Logging only; no pref is read or written.
        DebugLog.logInfo("ycsss", "SettingsC2CConfig onSettingsChange prefKey: " + prefKey);
    }

    @Override
    public boolean handleBack() {
        return  false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onPageResume() {
    }



    @Override
    public void onClickChange(String key, Object value) {
        DebugLog.logInfo("ycsss", "SettingsC2CConfig onClickChange key: " + key);
    }

    @Override
    public boolean isKeyHandled(String key) {
        return false;
    }




}
