package com.daltedex.smartdialer.editperson;

import android.text.Editable;
import android.text.TextWatcher;

class NameTextWatcher implements TextWatcher {
    final RawContactSectionEditor editor;

    NameTextWatcher(RawContactSectionEditor rawcontactsectioneditor) {
        this.editor = rawcontactsectioneditor;
    }

    public void afterTextChanged(Editable editable) {
        // Marks the organization as edited and asks the host to refresh. Only afterTextChanged does any
        // work.
        this.editor.organizationChanged = true;
        this.editor.listener.refresh();
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
