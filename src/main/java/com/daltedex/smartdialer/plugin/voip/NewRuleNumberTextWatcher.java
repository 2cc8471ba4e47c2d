package com.daltedex.smartdialer.plugin.voip;

import android.text.Editable;
import android.text.TextWatcher;

import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * The number box of the new-rule dialog: its confirm button works only once a number is typed.
 */
class NewRuleNumberTextWatcher implements TextWatcher {
    final DialAssistantCreateRuleSetting setting;
    final ConfirmDialog dialog;

    NewRuleNumberTextWatcher(DialAssistantCreateRuleSetting setting, ConfirmDialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.setPositiveButtonEnabled(s.toString().trim().length() > 0);
    }
}
