package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;

import com.daltedex.common.R;

/**
 * Page config that only supplies the black/white list layout. Every callback is a no-op and back is
 * never consumed; the two list cells are claimed, so that a tap on either goes to the page's
 * listener, which opens that list.
 */
public class SettingsBlackWhiteConfig implements SettingsPageConfig {

    @Override
    public int getXmlResId() {
        return R.xml.settings_black_white_page;
    }

    @Override
    public void bindPage(SettingsCommonPage page, Activity activity) {

    }

    @Override
    public void onSettingsChange(String prefKey) {

    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onClickChange(String key, Object value) {

    }

    @Override
    public boolean isKeyHandled(String key) {
        return "blacklist".equals(key) || "whitelist".equals(key);
    }
}
