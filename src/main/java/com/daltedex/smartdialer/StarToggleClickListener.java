/*
 * Flips a contact's starred state from the popup. It writes the opposite of
 * SlideContact.starredShown to the contact model for the entry's id, sets the star view text ("n"
 * when starred, "o" when not) and stores the new state back in starredShown.
 */
package com.daltedex.smartdialer;

import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;

class StarToggleClickListener implements View.OnClickListener {
    final SlideContact contact;
    final TextView starView;
    final ModelContact.ContactEntry item;

    StarToggleClickListener(SlideContact contact, TextView starView, ModelContact.ContactEntry item) {
        this.contact = contact;
        this.starView = starView;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The current state comes from the shared starredShown flag, not from the entry, so that
        // flag has to match the entry whenever this listener is clicked.
        if (contact.starredShown) {
            starView.setText("o");
            AppContext2.getInstance().getContactModel().setStarred(false, item.id);
            contact.starredShown = false;
        }
        else {
            starView.setText("n");
            AppContext2.getInstance().getContactModel().setStarred(true, item.id);
            contact.starredShown = true;
        }
    }
}
