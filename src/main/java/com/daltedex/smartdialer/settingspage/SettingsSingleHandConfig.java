package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;

import com.daltedex.common.R;

/**
 * The one-handed mode page; its switches are stored by their cells.
 */
public class SettingsSingleHandConfig implements SettingsPageConfig {

    @Override
    public int getXmlResId() {
        return R.xml.settings_single_hand_page;
    }

    @Override
    public void bindPage(SettingsCommonPage page, Activity activity) {
    }

    @Override
    public void onSettingsChange(String key) {
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onClickChange(String key, Object value) {
    }

    @Override
    public boolean isKeyHandled(String key) {
        return false;
    }
}
