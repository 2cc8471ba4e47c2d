package com.daltedex.smartdialer.privacy;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Saving the missed-call notification text is possible only while it is not blank.
 */
class NotificationTextWatcher implements TextWatcher {

    final PrivateContactSettingActivity activity;

    NotificationTextWatcher(PrivateContactSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.missedCallDialog.setPositiveButtonEnabled(s.toString().trim().length() > 0);
    }
}
