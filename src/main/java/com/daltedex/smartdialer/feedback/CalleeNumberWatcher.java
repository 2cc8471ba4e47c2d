package com.daltedex.smartdialer.feedback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Rechecks whether the report can be submitted; the callee number must be numeric.
 */
class CalleeNumberWatcher implements TextWatcher {

    final FeedbackReport owner;

    CalleeNumberWatcher(FeedbackReport owner) {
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
