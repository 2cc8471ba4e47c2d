package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;

/**
 * Opens the system settings screen when the attached view is clicked.
 */
class BrowserSettingsListener implements View.OnClickListener {

    final BrowserActivity activity;

    BrowserSettingsListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Starting an intent that no activity can handle throws ActivityNotFoundException. Here,
        // when no settings screen resolves, the click simply does nothing.
        if (IntentFactory.isIntentResolvable(intent))
            activity.startActivity(intent);
    }

}
