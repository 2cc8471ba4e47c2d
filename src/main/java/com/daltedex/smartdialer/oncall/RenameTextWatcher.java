/*
 * Enables the rename dialog's OK button only while the title field has text, so an empty title
 * cannot be confirmed; the other two callbacks do nothing.
 */
package com.daltedex.smartdialer.oncall;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class RenameTextWatcher implements TextWatcher {

    final MultiRecordsPlayer player;
    final ConfirmDialog dialog;

    RenameTextWatcher(MultiRecordsPlayer player, ConfirmDialog dialog) {
        this.player = player;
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
        // isEmpty is true for null or zero-length text, so a title of spaces still enables OK.
        dialog.setOkButtonEnabled(!TextUtils.isEmpty(s));
    }
}
