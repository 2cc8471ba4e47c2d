package com.daltedex.smartdialer.privacy;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Saving the entrance name is possible only while it is not blank.
 */
class EntranceNameTextWatcher implements TextWatcher {

    final PrivateContactSettingActivity activity;

    EntranceNameTextWatcher(PrivateContactSettingActivity activity) {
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
        activity.entranceNameDialog.setPositiveButtonEnabled(s.toString().trim().length() > 0);
    }
}
