/*
 * Opens a new SettingsCommonActivity on the block timing page, naming the page's config class in a
 * string extra, and starts it for a result with request code 101.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class BlockTimingClickListener
        implements View.OnClickListener
{
    final SettingsBlockConfig config;
    final Activity activity;
    
    BlockTimingClickListener(SettingsBlockConfig config, Activity activity)
    {
        this.config = config;
        this.activity = activity;
    }
    
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, SettingsCommonActivity.class);
        // The page is named by a plain string, so the compiler does not check it against
        // SettingsBlockTimingConfig.
        intent.putExtra("settings_custom_config_page", "com.daltedex.smartdialer.settingspage.SettingsBlockTimingConfig");
        activity.startActivityForResult(intent, 101);
    }
}
