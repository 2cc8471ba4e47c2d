/*
 * Saves a new contact under the account the user picked. On click it reads the chosen account at
 * the popup's selected index and stores that account's name and type in preferences. It then
 * closes the dialog and popup and hands the typed name and number to the popup's contact-adding
 * step.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.ArrayList;

class AddAccountClickListener implements View.OnClickListener {

    final DialogPopup popup;
    final ArrayList accounts;
    final EditText input;
    final ConfirmDialog dialog;
    final String number;

    AddAccountClickListener(DialogPopup popup, ArrayList accounts, EditText input, ConfirmDialog dialog, String number) {
        this.popup = popup;
        this.accounts = accounts;
        this.input = input;
        this.dialog = dialog;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        // popup.mode holds the index set by DropdownItemClickListener, so it must be a valid index
        // into accounts when this runs.
        String accountNm = ((AccountInfo) accounts.get(popup.mode)).getAccountName();
        String accountTp = ((AccountInfo) accounts.get(popup.mode)).getAccountType();
        PrefUtil.setKey("last_group_add_account_name", accountNm);
        PrefUtil.setKey("last_group_add_account_type", accountTp);
        // The typed name is read before the dialog is dismissed and the popup closed, and is
        // passed on as a plain string.
        String name = input.getText().toString();
        dialog.dismiss();
        popup.closePopup(true);
        popup.addContact(name, number, accountNm, accountTp);
    }
}
