/*
 * Positive button of the delete-contact confirm dialog. It closes the dialog, then asks the app's
 * contact model to delete the contact whose id the detail screen holds.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class DeleteContactConfirmListener implements android.view.View.OnClickListener
{

    final DetailActionClickListener owner;
    final ConfirmDialog dialog;

    DeleteContactConfirmListener(DetailActionClickListener detailactionclicklistener, ConfirmDialog confirmdialog)
    {
        owner = detailactionclicklistener;
        dialog = confirmdialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        AppContext2.getInstance().getContactModel().deleteContact(owner.owner.contactId);
    }
}
