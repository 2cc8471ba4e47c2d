/*
 * Dismisses the contact popup dialog and opens the detail screen that
 * IntentFactory.createViewDetailIntent builds for the bound entry's id. The id is boxed with
 * Long.valueOf, and null is passed for both remaining arguments.
 */
package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.utils.IntentFactory;

class ContactDetailClickListener implements View.OnClickListener {
    final SlideContact contact;
    final ModelContact.ContactEntry item;

    ContactDetailClickListener(SlideContact contact, ModelContact.ContactEntry item) {
        this.contact = contact;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        contact.popupDialog.dismiss();
        contact.getActivity().startActivity(
                IntentFactory.createViewDetailIntent(contact.getActivity(),
                        Long.valueOf(item.id), null, null));
    }
}
