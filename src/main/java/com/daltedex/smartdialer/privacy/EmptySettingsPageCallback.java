/*
 * Settings page config that only names the private contact settings XML. Every callback is empty,
 * and handleBack and isKeyHandled both return false.
 */
package com.daltedex.smartdialer.privacy;

import android.app.Activity;
import android.content.Intent;

import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.settingspage.SettingsPageConfig;
import com.daltedex.common.R;

public class EmptySettingsPageCallback implements SettingsPageConfig {
    @Override
    public int getXmlResId() {
        return R.xml.private_contact_setting;
    }

    /**
     * Does nothing, so PrivateContactSettingActivity attaches its cell listeners itself after
     * calling this.
     */
    @Override
    public void bindPage(SettingsCommonPage page, Activity activity) {

    }

    @Override
    public void onSettingsChange(String cellTag) {

    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClickChange(String cellTag, Object oldValue) {

    }

    @Override
    public boolean isKeyHandled(String cellTag) {
        return false;
    }

    @Override
    public void onPageResume() {

    }
}
