package com.daltedex.smartdialer.assist;

import android.database.Cursor;

import com.daltedex.smartdialer.model.ModelContact;

/**
 * Shows the queried numbers in the picker's number list; the next query may run.
 */
class NumberQueryCallbackImpl implements ModelContact.CursorCallback {

    final TPicker picker;

    NumberQueryCallbackImpl(TPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onResult(Cursor cursor) {
        picker.queryPending = false;
        picker.numberAdapter.changeCursor(cursor);
    }
}
