/*
 * Click handler for one entry in a choice dialog. It reports the selection to the owner's engine
 * listener, when one is set, as result code 6 with the item's position, number, name and contact,
 * then dismisses the dialog.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;

import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class ItemSelectClickListener implements View.OnClickListener {

    final C2CCallDialogs owner;
    final int position;
    final String number;
    final String name;
    final ContactItem contact;
    final ConfirmDialog dialog;

    ItemSelectClickListener(C2CCallDialogs owner, int position, String number, String name,
        ContactItem contact, ConfirmDialog dialog) {
        this.owner = owner;
        this.position = position;
        this.number = number;
        this.name = name;
        this.contact = contact;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (owner.engineListener != null) {
            owner.engineListener.onCallResult(position, 6, number, name, contact);
        }
        // Dismissal runs even when no listener is registered, so the dialog closes on every tap.
        dialog.dismiss();
    }
}
