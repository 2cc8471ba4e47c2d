package com.daltedex.smartdialer.feedback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Rechecks whether the report can be submitted after the account number changed.
 */
class QqNumberWatcher implements TextWatcher {

    final FeedbackReport owner;

    QqNumberWatcher(FeedbackReport owner) {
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
        owner.updateSubmitState();
    }
}
