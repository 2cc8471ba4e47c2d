/*
 * Click handler shared by every option in the share dialog. It closes the dialog first, then
 * passes the clicked view's id, with the stored contact id and number, to
 * ShareContactUtil.handleShareClick.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class ShareDialogClickListener implements View.OnClickListener
{
    final ConfirmDialog dialog;
    final long contactId;
    final String number;

    ShareDialogClickListener(ConfirmDialog d, long cid, String number)
    {
        super();
        this.dialog = d;
        this.contactId = cid;
        this.number = number;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        ShareContactUtil.handleShareClick(contactId, number, v.getId(), 1);
    }
}
