/*
 * Item-selection listener for the contact picker that does nothing on selection or on loss of
 * selection. Selection changes therefore leave the picker's state as it was.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;
import android.widget.AdapterView;

class ContactPickerSelectionListener implements AdapterView.OnItemSelectedListener {

    final ContactPicker picker;

    ContactPickerSelectionListener(ContactPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
