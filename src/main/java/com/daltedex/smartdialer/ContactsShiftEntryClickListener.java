package com.daltedex.smartdialer;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.contactshift.ShiftContactsActivity;

/**
 * Opens the moving of contacts between phones.
 */
class ContactsShiftEntryClickListener implements View.OnClickListener {
    final SlideContact contact;

    ContactsShiftEntryClickListener(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        contact.getActivity().startActivity(new Intent(contact.getActivity(), ShiftContactsActivity.class));
    }
}
