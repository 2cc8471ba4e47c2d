/*
 * Saves the typed entrance name: closes the dialog, trims the text, stores it in preferences,
 * shows it as the entrance cell's subtitle and logs it as a stats value.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;

class EntranceNameSaveListener implements View.OnClickListener {
    final PrivateContactSettingActivity activity;
    final EditText text;

    EntranceNameSaveListener(PrivateContactSettingActivity activity, final EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        activity.entranceNameDialog.dismiss();
        // Trimming means input made only of spaces is saved as an empty name.
        String entranceName = text.getText().toString().trim();
        PrefUtil.setKey("private_contact_entrance_name", entranceName);
        activity.entranceNameCell.setAltText(entranceName);
        StatsLogger.record("path_private_contact", "entrance_name", entranceName);
    }
}
