package com.daltedex.smartdialer.plugin.voip;

import android.text.Editable;
import android.text.TextWatcher;

import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * The number box of the rule's number dialog: its confirm button works only while a number is there.
 */
class RuleNumberTextWatcher implements TextWatcher {
    final DialAssistantAddRuleSetting setting;
    final ConfirmDialog dialog;

    RuleNumberTextWatcher(DialAssistantAddRuleSetting setting, ConfirmDialog dialog) {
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
