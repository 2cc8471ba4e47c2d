package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.privacy.PrivacyManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Confirm-button handler for removing a contact's call history. It deletes the calls, closes the
 * dialog and then passes the contact to the privacy manager.
 */
class RemoveClickListener implements View.OnClickListener {
    final CallLogItemLongClickListener holder;
    final long contactId;
    final ConfirmDialog dialog;

    RemoveClickListener(CallLogItemLongClickListener holder, long contactId, ConfirmDialog dialog) {
        this.holder = holder;
        this.contactId = contactId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppContext2.getInst().getCallLogModel().deleteByContactId(contactId, holder.owner.mQueryListener);
        dialog.dismiss();
        // This reads holder.owner.mContactId, not this listener's contactId field. The two only
        // match if the caller built the listener with the owner's id.
        PrivacyManager.handleDeletedContact(holder.owner.getActivity(), holder.owner.mContactId);
    }
}
