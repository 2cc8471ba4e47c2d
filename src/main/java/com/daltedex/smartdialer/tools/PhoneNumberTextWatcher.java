/*
 * Reformats the number in the add dialog as the user types. beforeTextChanged saves the old text.
 * afterTextChanged formats the new text and, if it differs, writes it back with the cursor mapped
 * to the matching place. The selfChanging flag makes the change event caused by that write-back
 * skip formatting once.
 */
package com.daltedex.smartdialer.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class PhoneNumberTextWatcher implements TextWatcher {
    private String lastText;
    final BlackListController owner;
    final com.daltedex.smartdialer.widget.ConfirmDialog dialog;
    private boolean selfChanging;

    PhoneNumberTextWatcher(BlackListController owner,
            ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
        this.selfChanging = false;
        this.lastText = "";
    }

    public void afterTextChanged(Editable s) {
        if (!selfChanging) {
            String text = PhoneNumberFormatUtil.formatPhoneNumber(s.toString(), true);
            // When the formatted text equals the text before the edit, the box is left as it is.
            // This early return also skips the confirm-button update below for this event.
            if (text.equals(lastText)) {
                return;
            }
            // The flag is set before setText because setText fires afterTextChanged again
            // synchronously. That nested call takes the else branch and clears the flag.
            selfChanging = true;
            EditText et = owner.numberInput;
            int offset = PhoneNumberFormatUtil.mapCursorPosition(s.toString(), text,
                    et.getSelectionStart());
            et.setText(text);
            et.setSelection(offset);
        } else {
            selfChanging = false;
        }

        // Confirm is enabled only when the text passes isDialableNumber.
        dialog.setPositiveButtonEnabled(owner.isDialableNumber(s.toString()));
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        EditText et = owner.numberInput;
        lastText = et.getText().toString();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
