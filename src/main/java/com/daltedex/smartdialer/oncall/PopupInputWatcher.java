/*
 * Enables the confirm dialog's OK button only while the input holds text, so an empty entry cannot
 * be confirmed. The rule is the same as ButtonEnableWatcher's but acts through ConfirmDialog.
 */
package com.daltedex.smartdialer.oncall;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class PopupInputWatcher implements TextWatcher {

    final DialogPopup popup;
    final ConfirmDialog dialog;

    PopupInputWatcher(DialogPopup popup, ConfirmDialog dialog) {
        this.popup = popup;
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
        // Whitespace counts as text here; TagSaveClickListener trims and warns separately.
        if (TextUtils.isEmpty(s)) {
            dialog.setOkButtonEnabled(false);
        } else {
            dialog.setOkButtonEnabled(true);
        }

    }
}
