/*
 * Confirm handler for the contact delete dialog. It closes the dialog, then asks the shared
 * contact model to delete the contact by its id.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class DeleteConfirmListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    final long cid;
    final VoipFriendItemClickListener outer;

    DeleteConfirmListener(VoipFriendItemClickListener outer, ConfirmDialog dialog, long contactId) {
        this.outer = outer;
        this.dialog = dialog;
        this.cid = contactId;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the delete call, so it is gone even if the delete throws.
        dialog.dismiss();
        AppContext2.getInstance().getContactModel().deleteContact(cid);
    }

}
