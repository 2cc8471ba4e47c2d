/*
 * Handles account choices in a ConfirmDialog. The clicked view's id is used as the index into the
 * editor's accounts, so ids must run from 0 to accounts.size() - 1. It stores the index as
 * selected, shows that account and dismisses the dialog.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class TypeChooserListener implements View.OnClickListener {
    final RawContactSectionEditor editor;
    final ConfirmDialog popup;

    TypeChooserListener(RawContactSectionEditor rawcontactsectioneditor, ConfirmDialog confirmdialog) {
        this.editor = rawcontactsectioneditor;
        this.popup = confirmdialog;
    }

    public void onClick(View view) {
        int i = view.getId();
        this.editor.selectedAccountIndex = i;
        AccountInfo account = this.editor.accounts.get(i);
        this.editor.showAccount(account);
        this.popup.dismiss();
    }
}
