/*
 * Keeps a button enabled only while the watched text field holds at least one character;
 * afterTextChanged does the work and the other two callbacks are empty.
 */
package com.daltedex.smartdialer.oncall;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

class ButtonEnableWatcher implements TextWatcher {

    final DialogPopup popup;
    final Button button;

    ButtonEnableWatcher(DialogPopup popup, Button button) {
        this.popup = popup;
        this.button = button;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty is true for null or zero-length text, so a cleared field disables the
        // button while a single space still enables it.
        if (TextUtils.isEmpty(s)) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }

    }
}
