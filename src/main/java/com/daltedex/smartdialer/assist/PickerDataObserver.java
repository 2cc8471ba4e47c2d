/*
 * Keeps the insert picker list's checked rows in step with the picker model's set of selected ids
 * whenever the adapter's data changes.
 */
package com.daltedex.smartdialer.assist;

import android.database.DataSetObserver;

import com.daltedex.smartdialer.model.AppContext2;

class PickerDataObserver extends DataSetObserver {

    final ContactInsertPicker picker;

    PickerDataObserver(ContactInsertPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged() {
        // Outside select mode nothing is touched. Each row id is treated as a contact id: rows
        // whose id is in the set are checked and all others unchecked, which clears checks left
        // over from earlier data.
        if (AppContext2.getInstance().getPickerModel().isSelectMode()) {
            for (int i = 0; i < picker.listView.getAdapter().getCount(); i++) {
                long contactId = picker.listView.getAdapter().getItemId(i);
                if (AppContext2.getInstance().getPickerModel().getIdSet().contains(contactId))
                    picker.listView.setItemChecked(i, true);
                else
                    picker.listView.setItemChecked(i, false);
            }
        }
    }

}
