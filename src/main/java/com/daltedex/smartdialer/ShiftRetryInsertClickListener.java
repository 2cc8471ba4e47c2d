package com.daltedex.smartdialer;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.contactshift.ReceiveContactsActivity;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Tries again to save the contacts received earlier, from their backup file.
 */
class ShiftRetryInsertClickListener implements View.OnClickListener {
    final SlideContact contact;
    final ConfirmDialog dialog;

    ShiftRetryInsertClickListener(SlideContact contact, ConfirmDialog dialog) {
        this.contact = contact;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(contact.getActivity(), ReceiveContactsActivity.class);
        intent.putExtra("retry_to_insert_contacts", true);
        contact.getActivity().startActivity(intent);
    }
}
