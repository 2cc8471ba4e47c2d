/*
 * Hosts a stack of settings pages. The root config's class is named by the
 * "settings_custom_config_page" intent extra and is created by reflection. showPage makes a config
 * current and renders it; DialerAndDualsimListener pushes the current config before showing a
 * subpage config, and back pops that stack until it is empty, then finishes. The current config
 * also receives activity results and gets the first say on back presses.
 */
package com.daltedex.smartdialer.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.settingspage.SettingsPageConfig;
import com.daltedex.smartdialer.settingspage.SettingsPageInflater;

import java.util.Stack;

public class DialerAndDualsimActivity extends TPBaseActivity {
    SettingsPageConfig currentConfig;
    private SettingsCommonPage page;
    /**
     * Holds the configs of pages left for subpages, with the most recent on top; for example,
     * opening B from A leaves [A] here with B current.
     */
    Stack<SettingsPageConfig> pageStack;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        pageStack = new Stack<SettingsPageConfig>();
        final Intent intent = getIntent();
        StatsLogger.record("path_dial_setting", "enter_dial_setting", 1);
        String imageUri = intent.getStringExtra("settings_custom_config_page");
        // The whole try/catch is the body of the if, so the else pairs with the null check: with
        // no extra, the activity finishes without a config.
        if (imageUri != null)
            try {
                Class localClass = Class.forName(imageUri);
                currentConfig = (SettingsPageConfig) localClass.newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Class not found for :" + imageUri);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        else
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        currentConfig.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    final void showPage(SettingsPageConfig config) {
        currentConfig = config;
        SettingsCommonPage page = (SettingsCommonPage) SettingsPageInflater.inflate(config.getXmlResId(), this);
        setContentView(page);
        this.page = page;
        config.bindPage(page, this);
        assert page != null;
        page.setSettingsActionListener(listener);
        page.setCloseTypeface();
    }

    @Override
    public void onBackPressed() {
        // When handleBack returns true nothing more happens here; otherwise the previous page is
        // popped and shown, or the activity finishes at the root.
        if (!currentConfig.handleBack())
            if (pageStack.empty()) {
                finish();
            } else {
                showPage(pageStack.pop());
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPage(currentConfig);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private SettingsCommonPage.SettingsActionListener listener = new DialerAndDualsimListener(this);
}
