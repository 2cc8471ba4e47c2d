/*
 * Reformats a phone number field as the user types. After each edit the text is formatted, and if
 * the result differs from the text before the edit, it is written back with the cursor mapped to
 * the matching position.
 */
package com.daltedex.smartdialer.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class PhoneNumberFormatWatcher implements TextWatcher {
    final EditText editText;
    private String lastText;
    // Set while this watcher rewrites the text itself, so the resulting callback is skipped.
    private boolean selfChanging;

    PhoneNumberFormatWatcher(EditText editText) {
        this.editText = editText;
        this.selfChanging = false;
        this.lastText = "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Takes a snapshot of the text before the edit; afterTextChanged compares the formatted
        // result against this snapshot.
        this.lastText = this.editText.getText().toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!this.selfChanging) {
            String newText = PhoneNumberFormatUtil.formatPhoneNumber(s.toString(), true);
            if (!newText.equals(this.lastText)) {
                this.selfChanging = true;
                int newPos = PhoneNumberFormatUtil.mapCursorPosition(s.toString(), newText, this.editText.getSelectionStart());
                // setText triggers this watcher again while selfChanging is still true, so that
                // nested callback only clears the flag and does no formatting.
                this.editText.setText(newText);
                this.editText.setSelection(newPos);
                return;
            }
            return;
        }
        this.selfChanging = false;
    }
}
