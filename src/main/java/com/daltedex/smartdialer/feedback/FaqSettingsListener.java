/*
 * Opens the system settings screen from the FAQ page. The intent is started only when
 * IntentFactory.isIntentResolvable reports a handler, so startActivity never sees an intent with
 * no matching activity.
 */
package com.daltedex.smartdialer.feedback;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;

class FaqSettingsListener implements View.OnClickListener {

    final FAQActivity activity;

    FaqSettingsListener(FAQActivity owner) {
        activity = owner;
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        if (IntentFactory.isIntentResolvable(intent)) {
            activity.startActivity(intent);
        }
    }
}
