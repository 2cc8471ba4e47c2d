package com.daltedex.smartdialer.editperson;

import android.text.Editable;
import android.text.TextWatcher;

class NoteTextWatcher implements TextWatcher {
    final RawContactSectionEditor editor;

    NoteTextWatcher(RawContactSectionEditor rawcontactsectioneditor) {
        this.editor = rawcontactsectioneditor;
    }

    public void afterTextChanged(Editable editable) {
        // Marks the note as edited and asks the host to refresh. Only afterTextChanged does any
        // work.
        this.editor.noteTextChanged = true;
        this.editor.refreshable.refresh();
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
