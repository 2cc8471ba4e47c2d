/*
 * Opens the private contact feature screen from the settings activity and logs a view event whose
 * value marks the settings page as its source.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;

class OpenFeatureClickListener implements View.OnClickListener {
    final PrivateContactSettingActivity activity;

    OpenFeatureClickListener(PrivateContactSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(activity, PrivateContactFeatureActivity.class);
        activity.startActivity(intent);
        StatsLogger.record("path_private_contact", "view_feature", "setting");
    }
}
