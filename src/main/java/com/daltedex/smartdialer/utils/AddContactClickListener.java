/*
 * Opens the app's own contact editor to add a new contact when the view is clicked, then closes
 * the confirm dialog. The intent carries the contacts insert action and URI, but it also names
 * TEditPerson as its class, and that explicit class decides which screen opens.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.daltedex.smartdialer.TEditPerson;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class AddContactClickListener implements View.OnClickListener {
    final String addInfo;
    final Context context;
    final ConfirmDialog dialog;

    AddContactClickListener(String addInfo, Context context, ConfirmDialog dialog) {
        this.addInfo = addInfo;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_INSERT);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        intent.setClass(AppContext2.getContext(), TEditPerson.class);
        intent.putExtra("add_info", addInfo);
        ((Activity) context).startActivityForResult(intent, 4);
        dialog.dismiss();
    }
}
