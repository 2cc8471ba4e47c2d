package com.daltedex.smartdialer.assist;

import android.database.Cursor;

import com.daltedex.smartdialer.model.ModelCalllog;

/**
 * Shows the queried calls in the picker's call log list; the next query may run.
 */
class CalllogCallbackImpl implements ModelCalllog.CalllogOperationListener {

    final TPicker picker;

    CalllogCallbackImpl(TPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onQueryComplete(Cursor cursor) {
        picker.queryPending = false;
        picker.calllogAdapter.changeCursor(cursor);
    }

    @Override
    public void onDeleteComplete() {
    }

    @Override
    public void onInsertComplete(long rowid) {
    }
}
