/*
 * Shows the starred popup for the ContactEntry stored as the clicked view's tag; the cast requires
 * every view using this listener to carry such an entry as its tag.
 */
package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.model.ModelContact;

class ContactTagClickListener implements View.OnClickListener {
    final SlideContact contact;

    ContactTagClickListener(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        ModelContact.ContactEntry item = (ModelContact.ContactEntry) v.getTag();
        contact.showStarredPopup(item);
    }
}
