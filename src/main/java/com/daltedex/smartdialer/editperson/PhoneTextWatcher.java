/*
 * After every text change, sets the editor's nameFieldsOverridden flag and asks its listener to
 * refresh. The flag makes the next name-mode switch in EditPersonClickListener rebuild the name
 * rows from the edited text.
 */
package com.daltedex.smartdialer.editperson;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneTextWatcher implements TextWatcher {
    final RawContactSectionEditor editor;

    PhoneTextWatcher(RawContactSectionEditor rawcontactsectioneditor) {
        this.editor = rawcontactsectioneditor;
    }

    public void afterTextChanged(Editable editable) {
        this.editor.nameFieldsOverridden = true;
        this.editor.listener.refresh();
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
