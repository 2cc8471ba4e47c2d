/*
 * Enables a dialog's positive button only while the watched text is non-empty, checking again
 * after every edit.
 */
package com.daltedex.smartdialer.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class ButtonStateWatcher implements TextWatcher {
    final ConfirmDialog dialog;

    ButtonStateWatcher(ConfirmDialog dialog) {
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
        // TextUtils.isEmpty counts both null and zero-length text as empty, so deleting the last
        // character disables the button.
        if (TextUtils.isEmpty(s)) {
            this.dialog.setPositiveEnabled(false);
        } else {
            this.dialog.setPositiveEnabled(true);
        }
    }
}
