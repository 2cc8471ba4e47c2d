/*
 * Listens to edits in NoteSection rows: each completed change sets the owner's expanded flag and
 * calls notifyRegistry. The other two callbacks do nothing.
 */
package com.daltedex.smartdialer.editperson;

import android.text.Editable;
import android.text.TextWatcher;

class NoteWatcher implements TextWatcher {

    /**
     * The section whose flag and registry this watcher updates.
     */
    final NoteSection owner;

    NoteWatcher(NoteSection section) {
        this.owner = section;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Mark the section as edited and notify listeners
        owner.expanded = true;
        owner.notifyRegistry();
    }
}
