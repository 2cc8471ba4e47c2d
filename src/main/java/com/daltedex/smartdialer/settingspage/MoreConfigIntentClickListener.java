/*
 * Starts a prebuilt intent when an entry on the more-settings page is tapped.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.common.R;

class MoreConfigIntentClickListener implements View.OnClickListener {
    final SettingsMoreConfig config;
    final Intent intent;

    MoreConfigIntentClickListener(SettingsMoreConfig config, Intent intent) {
        this.config = config;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        try {
            this.config.context.startActivity(this.intent);
        } catch (SecurityException e) {
            ToastUtil.show(this.config.context, R.string.authority_error, 0);
        }
    }
}
