/*
 * Listens to edits in NicknameSection rows: after any change it sets the owner's expanded flag and
 * calls its notifyRegistry. The other two callbacks are left empty.
 */
package com.daltedex.smartdialer.editperson;

import android.text.Editable;
import android.text.TextWatcher;

class NicknameWatcher implements TextWatcher {

    /**
     * Section whose state is updated on every edit.
     */
    final NicknameSection owner;

    NicknameWatcher(NicknameSection section) {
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
