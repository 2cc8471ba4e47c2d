/*
 * Watches the add-keyword input. It enables the dialog's confirm button only while text is present
 * and cuts the input to 10 characters.
 */
package com.daltedex.smartdialer.sms;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class MaxLengthWatcher implements TextWatcher{

    final BlockSmsKeysListener parent;

    final ConfirmDialog dialog;

    MaxLengthWatcher(BlockSmsKeysListener parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s))
            dialog.setPositiveBtnEnable(false);
        else
            dialog.setPositiveBtnEnable(true);

        // Deleting from the Editable fires afterTextChanged again; that second pass sees length 10
        // and stops. For example, pasting 15 characters keeps the first 10.
        if (s.length() > 10) {
            s.delete(10, s.length());
        }
    }
}
