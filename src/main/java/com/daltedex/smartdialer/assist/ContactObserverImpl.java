package com.daltedex.smartdialer.assist;

import android.database.DataSetObserver;
import android.view.View;

/**
 * Shows the picker's section bar only while its contact list has rows.
 */
class ContactObserverImpl extends DataSetObserver {

    final TPicker picker;

    ContactObserverImpl(TPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged() {
        if (picker.fastScroller != null && picker.pickerList.getAdapter() == picker.contactAdapter) {
            picker.fastScroller.setVisibility(picker.contactAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
