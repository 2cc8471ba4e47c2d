/*
 * Starts the app's contact insert-or-edit picker with the given info, then closes the dialog. The
 * intent uses the insert-or-edit action, the single-contact item type and an explicit
 * ContactInsertPicker class. It is launched for a result through IntentFactory, together with the
 * no_contact_editor string resource.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.daltedex.smartdialer.assist.ContactInsertPicker;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

final class InsertOrEditContactClickListener implements View.OnClickListener {
    final String addInfo;
    final Context context;
    final ConfirmDialog dialog;

    InsertOrEditContactClickListener(String addInfo, Context context, ConfirmDialog dialog) {
        this.addInfo = addInfo;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
        intent.putExtra("add_info", addInfo);
        // No data URI is set, so the MIME type and the explicit class alone pick the target.
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.setClass(AppContext2.getContext(), ContactInsertPicker.class);
        // The stored context must be an Activity for this cast. The result returns with request
        // code 4.
        IntentFactory.startActivityForResultSafely((Activity) context,
                intent, 4, R.string.no_contact_editor);
        dialog.dismiss();
    }
}
