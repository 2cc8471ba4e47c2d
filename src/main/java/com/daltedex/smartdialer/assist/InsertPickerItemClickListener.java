/*
 * Opens the contact editor for the tapped row and passes the picker's addInfo along in the intent.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.daltedex.smartdialer.TEditPerson;
import com.daltedex.smartdialer.utils.IntentFactory;

class InsertPickerItemClickListener implements AdapterView.OnItemClickListener {

    final ContactInsertPicker picker;

    InsertPickerItemClickListener(ContactInsertPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id supplied by the adapter is used as the contact id.
        Intent intent = IntentFactory.createEditContactIntent(Long.valueOf(id));
        intent.putExtra("add_info", picker.addInfo);
        // setClass points the built intent at TEditPerson, and request code 4 tags the result that
        // comes back to the picker.
        intent.setClass(picker, TEditPerson.class);
        picker.startActivityForResult(intent, 4);
    }

}
