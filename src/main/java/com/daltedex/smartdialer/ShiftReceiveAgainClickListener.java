package com.daltedex.smartdialer;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.contactshift.ReceiveContactsActivity;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * The transfer broke off without a backup: the contacts are received again.
 */
class ShiftReceiveAgainClickListener implements View.OnClickListener {
    final SlideContact contact;
    final ConfirmDialog dialog;

    ShiftReceiveAgainClickListener(SlideContact contact, ConfirmDialog dialog) {
        this.contact = contact;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        contact.getActivity().startActivity(new Intent(contact.getActivity(), ReceiveContactsActivity.class));
    }
}
