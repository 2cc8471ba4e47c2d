package com.daltedex.smartdialer.editperson;

import android.text.Editable;
import android.text.TextWatcher;

class NoteTextWatcher implements TextWatcher {
    final RawContactSectionEditor editor;

    NoteTextWatcher(RawContactSectionEditor rawcontactsectioneditor) {
        this.editor = rawcontactsectioneditor;
    }

    public void afterTextChanged(Editable editable) {
        // Marks the job title as edited and asks the host to refresh. Only afterTextChanged does any
        // work.
        this.editor.titleChanged = true;
        this.editor.listener.refresh();
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
