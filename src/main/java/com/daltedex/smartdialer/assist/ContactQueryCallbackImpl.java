package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.model.ModelContact;

import java.util.ArrayList;

/**
 * Puts the queried contacts into the picker's contact list; the next query may run.
 */
class ContactQueryCallbackImpl implements ModelContact.ContactQueryListener {

    final TPicker picker;

    ContactQueryCallbackImpl(TPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onContactQueryDone(int type, String queryKey, ArrayList<ModelContact.ContactEntry> data) {
        picker.queryPending = false;
        picker.contactAdapter.setNotifyOnChange(false);
        picker.contactAdapter.clear();
        if (data != null) {
            for (ModelContact.ContactEntry entry : data) {
                picker.contactAdapter.add(entry);
            }
        }
        picker.contactAdapter.notifyDataSetChanged();
    }
}
