package com.daltedex.smartdialer.supersearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The captcha dialog's confirm button works only once something is typed.
 */
class CaptchaInputWatcher implements TextWatcher {
    final SuperSearchActivity activity;
    final View confirm;

    CaptchaInputWatcher(SuperSearchActivity activity, View confirm) {
        this.activity = activity;
        this.confirm = confirm;
        confirm.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        confirm.setEnabled(s.toString().trim().length() > 0);
    }
}
