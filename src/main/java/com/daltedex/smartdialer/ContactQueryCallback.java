package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.ModelContact;

import java.util.ArrayList;

/**
 * Fills the contact list with the contacts of the filter just queried, with one notification at
 * the end, and takes the first-load spinner away.
 */
class ContactQueryCallback implements ModelContact.ContactQueryListener {
    final SlideContact contact;

    ContactQueryCallback(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onContactQueryDone(int type, String queryKey, ArrayList<ModelContact.ContactEntry> data) {
        if (contact.contactAdapter == null) {
            return;
        }
        contact.contactAdapter.clear();
        contact.contactAdapter.setNotifyOnChange(false);
        if (data != null) {
            for (ModelContact.ContactEntry entry : data) {
                contact.contactAdapter.add(entry);
            }
        }
        contact.contactAdapter.notifyDataSetChanged();
        for (int id : new int[]{R.id.loading_circle_id, R.id.loading_text_id}) {
            View loading = contact.rootLayout.findViewById(id);
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
        }
    }
}
