package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.model.ModelContact;

import java.util.ArrayList;

/**
 * Shows the queried contacts in the picker's list, sectioned, with the section bar following it.
 */
class PickerQueryListener implements ModelContact.ContactQueryListener {

    final ContactPicker picker;

    PickerQueryListener(ContactPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onContactQueryDone(int type, String queryKey, ArrayList<ModelContact.ContactEntry> data) {
        ContactPicker.ContactSearchAdapter adapter = picker.new ContactSearchAdapter(picker, picker.listView);
        adapter.setNotifyOnChange(false);
        if (data != null) {
            for (ModelContact.ContactEntry entry : data) {
                adapter.add(entry);
            }
        }
        picker.fastScroller.setAdapter(adapter);
        picker.listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
