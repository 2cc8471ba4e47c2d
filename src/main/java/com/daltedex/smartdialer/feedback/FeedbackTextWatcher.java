package com.daltedex.smartdialer.feedback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Submit is enabled only while the feedback text is not blank.
 */
class FeedbackTextWatcher implements TextWatcher {

    final FeedBackActivity owner;

    FeedbackTextWatcher(FeedBackActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.submitButton.setEnabled(s.toString().trim().length() > 0);
    }
}
