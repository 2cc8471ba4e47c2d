/*
 * Handles account entries in the editor's account popup. The view's Integer tag is the index into
 * accounts: that account is shown, its index is stored as selected, and the popup is dismissed.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;

class TypeMenuClickListener implements View.OnClickListener {
    final RawContactSectionEditor editor;

    TypeMenuClickListener(RawContactSectionEditor rawcontactsectioneditor) {
        this.editor = rawcontactsectioneditor;
    }

    public void onClick(View view) {
        int i = ((Integer) view.getTag()).intValue();
        this.editor.showAccount(this.editor.accounts.get(i));
        this.editor.selectedAccountIndex = i;
        this.editor.accountPopup.dismiss();
    }
}
