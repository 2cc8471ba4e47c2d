package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.common.R;
import com.daltedex.smartdialer.feedback.AboutDaltedexActivity;
import com.daltedex.smartdialer.feedback.FAQActivity;
import com.daltedex.smartdialer.feedback.FeedBackActivity;
import com.daltedex.smartdialer.plugin.MorePlugin;
import com.daltedex.smartdialer.utils.IntentFactory;

/**
 * The "more" page: its rows open help, feedback, the plugin list, about, and this app's system settings.
 */
public class SettingsMoreConfig implements SettingsPageConfig {

    Context context;

    @Override
    public int getXmlResId() {
        return R.xml.settings_more_page;
    }

    @Override
    public void bindPage(SettingsCommonPage page, Activity activity) {
        this.context = activity;
        bind(page, "faq", new Intent(activity, FAQActivity.class));
        bind(page, "feedback", new Intent(activity, FeedBackActivity.class));
        bind(page, "plugins", new Intent(activity, MorePlugin.class));
        bind(page, "about", new Intent(activity, AboutDaltedexActivity.class));
        bind(page, "app_settings", IntentFactory.createAppSettingsIntent(activity.getPackageName()));
    }

    private void bind(SettingsCommonPage page, String key, Intent intent) {
        SettingsCommonCell cell = page.getCell(key);
        if (cell != null) {
            cell.setOnClickListener(new MoreConfigIntentClickListener(this, intent));
        }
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
