/*
 * Settings screen driven by a SettingsSingleHandConfig created in onCreate. Each onResume inflates
 * a new page from the config's XML resource and binds it to the config; unlike the other
 * config-driven screens here, no SettingsActionListener is attached. Pressing back finishes the
 * activity.
 */
package com.daltedex.smartdialer.plugin;

import android.os.Bundle;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.settingspage.SettingsPageConfig;
import com.daltedex.smartdialer.settingspage.SettingsPageInflater;
import com.daltedex.smartdialer.settingspage.SettingsSingleHandConfig;

public class SinglehandActivity extends TPBaseActivity {
    private SettingsCommonPage page;
    /**
     * Created in onCreate, which runs before the first onResume reads it to build the page.
     */
    SettingsPageConfig config;
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        config = new SettingsSingleHandConfig();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPage(config);
    }

    private void loadPage(SettingsPageConfig config) {
        SettingsCommonPage page = (SettingsCommonPage) SettingsPageInflater.inflate(config.getXmlResId(), this);

        setContentView(page);
        config.bindPage(page, this);
        this.page = page;
        page.setCloseTypeface();
    }
}
