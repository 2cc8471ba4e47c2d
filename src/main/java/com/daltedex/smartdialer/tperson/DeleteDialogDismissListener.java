/*
 * Negative button of the delete-contact confirm dialog. It only closes the dialog, so cancelling
 * leaves the contact as it was.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DeleteDialogDismissListener implements android.view.View.OnClickListener
{

    final DetailActionClickListener owner;
    final ConfirmDialog dialog;

    DeleteDialogDismissListener(DetailActionClickListener detailactionclicklistener, ConfirmDialog confirmdialog)
    {
        owner = detailactionclicklistener;
        dialog = confirmdialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
