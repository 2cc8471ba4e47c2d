/*
 * Saves the typed notification name: closes the missed-call dialog, trims the text, stores it in
 * preferences, shows it as the notification cell's subtitle and logs it as a stats value.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;

class NotificationNameSaveListener implements View.OnClickListener {
    final PrivateContactSettingActivity activity;
    final EditText text;

    NotificationNameSaveListener(PrivateContactSettingActivity activity, final EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        activity.missedCallDialog.dismiss();
        // Trimming means input made only of spaces is saved as an empty name.
        String notificationName = text.getText().toString().trim();
        PrefUtil.setKey("private_contact_missed_call_notification", notificationName);
        activity.notificationCell.setAltText(notificationName);
        StatsLogger.record("path_private_contact", "private_contact_notification", notificationName);
    }
}
