/*
 * Keeps the dialog's positive button enabled only while the watched text is non-empty, so an empty
 * entry cannot be confirmed.
 */
package com.daltedex.smartdialer.editperson;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class OkButtonTextWatcher implements TextWatcher {
    final EditPersonBaseView owner;
    final ConfirmDialog button;

    OkButtonTextWatcher(EditPersonBaseView baseView, ConfirmDialog dialog) {
        owner = baseView;
        button = dialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {

        if(TextUtils.isEmpty(editable)) {
            button.setPositiveEnabled(false);
        } else {
            button.setPositiveEnabled(true);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
