/*
 * Handles the confirm button of a number-entry dialog: it reads the typed number, adds it to the
 * dial assistant's exclusion list with the fixed value 3, refreshes the settings screen's list and
 * closes the dialog.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class AddBlockedNumberListener implements View.OnClickListener {
    final DialAssistantExcludedContactsSettings settings;
    final EditText input;
    final ConfirmDialog dialog;

    AddBlockedNumberListener(DialAssistantExcludedContactsSettings settings, EditText input, ConfirmDialog dialog) {
        this.settings = settings;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String number = this.input.getText().toString();
        // The list is refreshed only after this add call returns, so it shows the new entry.
        AppContext2.getInstance().getDialAssistant().addExcludeNumber(number, 3);
        this.settings.refreshContactList();
        this.dialog.dismiss();
    }
}
