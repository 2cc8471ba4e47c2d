/*
 * Settings screen for the caller ID toast, driven by a SettingsCallerIdToastConfig created once in
 * onCreate. Each onResume rebuilds the page from the config's XML resource, binds it and attaches
 * a CallerIdToastSettingListener, which passes clicks, value changes and intercept checks to that
 * config. Pressing back simply finishes.
 */
package com.daltedex.smartdialer.plugin;

import android.os.Bundle;

import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.settingspage.SettingsCallerIdToastConfig;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.settingspage.SettingsPageConfig;
import com.daltedex.smartdialer.settingspage.SettingsPageInflater;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class CallerIdToastSettingActivity extends TSkinActivity {
    private SettingsCommonPage page;
    /**
     * Package-private because CallerIdToastSettingListener reads it; it is null until onCreate,
     * which runs before onResume uses it.
     */
    SettingsPageConfig config;
    /**
     * class init
     * @param paramBundle
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        DebugLog.logInfo("ycsss","call SettingsCallerIdToastConfig init in");
        config = new SettingsCallerIdToastConfig();
    }

    /**
     * finish activity while onBackPressed
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPage(config);
    }

    /**
     * load view by pageConfig
     * @param config
     */
    private void loadPage(SettingsPageConfig config) {
        // A new page is inflated on every resume, so setContentView replaces the previous one and
        // the page field always holds the newest page.
        SettingsCommonPage page = (SettingsCommonPage)SettingsPageInflater.inflate(config.getXmlResId(), this);

        setContentView(page);
        config.bindPage(page, this);
        this.page = page;
        page.setSettingsActionListener(listener);
        page.setCloseTypeface();
    }

    /**
     * forwards settings page actions to the config
     */
    private SettingsCommonPage.SettingsActionListener listener = new CallerIdToastSettingListener(this);
}
