/*
 * Confirm action of the clear-all dialog: deletes the slide's call history, refreshes, closes the
 * dialog and then shows the privacy prompt for the contact.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.privacy.PrivacyManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class ClearConfirmClickListener implements View.OnClickListener {

	final CallLogSlide owner;
	final ConfirmDialog clearConfirmDialog;

    ClearConfirmClickListener(CallLogSlide owner, ConfirmDialog clearConfirmDialog) {
		this.owner = owner;
		this.clearConfirmDialog = clearConfirmDialog;
    }

    @Override
    public void onClick(View v) {
        // Contact id 0 deletes by phone number, any other by contact id; onDeleteComplete on the
        // query listener refreshes once more after the delete.
        if (owner.mContactId == 0L) {
            AppContext2.getInstance().getCalllogModel().deleteByNumber(owner.mPhoneNumber, owner.mQueryListener);
        } else {
            AppContext2.getInstance().getCalllogModel().deleteByContactId(owner.mContactId, owner.mQueryListener);
        }
        owner.refresh();
        clearConfirmDialog.dismiss();
        PrivacyManager.promptDeleteCallLog(owner.getActivity(), owner.mContactId);
    }

}
