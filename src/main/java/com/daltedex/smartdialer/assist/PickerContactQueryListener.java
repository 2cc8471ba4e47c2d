/*
 * Fills the insert picker's contact adapter with the rows returned by a contact query, replacing
 * whatever the adapter held before.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.model.ModelContact;

import java.util.ArrayList;

class PickerContactQueryListener implements ModelContact.ContactQueryListener {

    final ContactInsertPicker picker;

    PickerContactQueryListener(ContactInsertPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onContactQueryDone(int nQueryType, String strFilter, ArrayList<ModelContact.ContactEntry> results) {
        picker.contactAdapter.clear();
        // Automatic notification is switched off so each add does not trigger its own refresh, and
        // the single notify below refreshes once. A null result leaves the adapter empty.
        picker.contactAdapter.setNotifyOnChange(false);
        if (results != null) {
            for (ModelContact.ContactEntry contact : results) {
                picker.contactAdapter.add(contact);
            }
        }
        picker.contactAdapter.notifyDataSetChanged();
    }

}
