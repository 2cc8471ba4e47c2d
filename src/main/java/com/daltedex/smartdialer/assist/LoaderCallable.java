package com.daltedex.smartdialer.assist;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.ModelContact;

/**
 * The picker's "all" button: checks every listed contact, or unchecks them all when all of them
 * are checked already.
 */
class LoaderCallable implements View.OnClickListener {

    final ContactPicker picker;

    LoaderCallable(ContactPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        ListAdapter adapter = picker.listView.getAdapter();
        if (adapter == null) {
            return;
        }
        boolean allChecked = true;
        for (int i = 0; i < adapter.getCount() && allChecked; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ModelContact.ContactEntry) {
                Boolean checked = picker.checkedItems.get(((ModelContact.ContactEntry) item).id);
                allChecked = checked != null && checked;
            }
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ModelContact.ContactEntry) {
                picker.checkedItems.put(((ModelContact.ContactEntry) item).id, !allChecked);
            }
        }
        int count = 0;
        for (Boolean checked : picker.checkedItems.values()) {
            if (checked) {
                count++;
            }
        }
        picker.selectedCount = count;
        picker.okButton.setText(picker.getString(R.string.scr_contact_pick_ok, picker.selectedCount));
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
