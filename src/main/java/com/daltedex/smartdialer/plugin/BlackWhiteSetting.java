/*
 * Settings screen for the black and white lists, driven by a SettingsBlackWhiteConfig made once in
 * onCreate. Each onResume inflates a fresh page from the config's XML resource, binds it to the
 * config and attaches a BlackWhiteSettingListener, which sends page events back to that config.
 * Pressing back simply finishes the activity.
 */
package com.daltedex.smartdialer.plugin;

import android.os.Bundle;

import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.settingspage.SettingsBlackWhiteConfig;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.settingspage.SettingsPageConfig;
import com.daltedex.smartdialer.settingspage.SettingsPageInflater;

public class BlackWhiteSetting extends TSkinActivity {
	  private SettingsCommonPage page;
	  /**
	   * Package-private so BlackWhiteSettingListener can reach it; it is set in onCreate, which
	   * runs before the first onResume reads it.
	   */
	  SettingsPageConfig config;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		config = new SettingsBlackWhiteConfig();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        loadPage(config);
    }
	
	@Override
    public void onBackPressed() {
        finish();
    }
	
    private void loadPage(SettingsPageConfig config) {
        SettingsCommonPage page = (SettingsCommonPage)SettingsPageInflater.inflate(config.getXmlResId(), this);
        setContentView(page);
        config.bindPage(page, this);
        this.page = page;
        page.setSettingsActionListener(listener);
        page.setCloseTypeface();
    }
    
    private SettingsCommonPage.SettingsActionListener listener = new BlackWhiteSettingListener(this);
}
