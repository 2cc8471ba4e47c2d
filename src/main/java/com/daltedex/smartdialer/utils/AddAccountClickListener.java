/*
 * Handles the confirm button of a dialog that creates a contact group named by the text field.
 * When the account spinner is shown, the chosen account's name and type are saved as the last-used
 * values and the group is created under that account. Otherwise it is created with an empty
 * account name and type. The dialog is then dismissed and the optional callback is notified.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.ArrayList;

final class AddAccountClickListener implements View.OnClickListener {
    final PlaceholderProvider callback;
    final ConfirmDialog dialog;
    final EditText editText;
    final ArrayList groups;
    final Spinner spinner;

    AddAccountClickListener(EditText editText, Spinner spinner, ArrayList groups, ConfirmDialog dialog, PlaceholderProvider callback) {
        this.editText = editText;
        this.spinner = spinner;
        this.groups = groups;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        String name = this.editText.getText().toString();
        // The selected position indexes groups, so groups must hold
        // AccountInfo entries in spinner order.
        if (this.spinner.getVisibility() == View.VISIBLE) {
            int position = this.spinner.getSelectedItemPosition();
            String account = ((AccountInfo) this.groups.get(position)).getAccountName();
            String type = ((AccountInfo) this.groups.get(position)).getAccountType();
            // Both keys are written on every add, so the saved name and type always belong to the
            // same account.
            PrefUtil.setKey("last_group_add_account_name", account);
            PrefUtil.setKey("last_group_add_account_type", type);
            AppContext2.getInstance().getContactGroupManager().addGroup(account, type, name);
        } else {
            AppContext2.getInstance().getContactGroupManager().addGroup("", "", name);
        }
        this.dialog.dismiss();
        if (this.callback != null) {
            this.callback.createPlaceholder(null, 0);
        }
    }
}
