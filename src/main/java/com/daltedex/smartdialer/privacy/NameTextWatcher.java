package com.daltedex.smartdialer.privacy;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Follows the name field of the private contact editor or of the detail's name dialog.
 */
class NameTextWatcher implements TextWatcher {

    final PrivateContactEditActivity editActivity;
    final PrivateDetailSlide slide;

    NameTextWatcher(PrivateContactEditActivity editActivity) {
        this.editActivity = editActivity;
        this.slide = null;
    }

    NameTextWatcher(PrivateDetailSlide slide) {
        this.editActivity = null;
        this.slide = slide;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // In the editor any change marks the contact as edited; in the name dialog saving is
        // possible only while the name is not blank.
        if (editActivity != null) {
            editActivity.contentChanged = true;
        } else {
            slide.editNameDialog.setPositiveButtonEnabled(s.toString().trim().length() > 0);
        }
    }
}
