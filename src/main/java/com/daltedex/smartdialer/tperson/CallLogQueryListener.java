/*
 * Receives the slide's asynchronous call-log results: a query swaps the adapter cursor and toggles
 * the empty view against the clear-all button, and a finished delete triggers another refresh.
 */
package com.daltedex.smartdialer.tperson;

import android.database.Cursor;
import android.view.View;

import com.daltedex.smartdialer.model.ModelCalllog;

class CallLogQueryListener implements ModelCalllog.CalllogOperationListener {

	final CallLogSlide owner;

    CallLogQueryListener(CallLogSlide owner) {
		this.owner = owner;
    }

    @Override
    public void onQueryComplete(Cursor cursor) {
        // A null or empty cursor still goes to the adapter so old rows disappear.
        if (cursor == null || cursor.getCount() == 0) {
            owner.mCallLogAdapter.changeCursor(cursor);
            owner.emptyView.setVisibility(View.VISIBLE);
            owner.clearAllButton.setVisibility(View.GONE);
        } else {
            owner.clearAllButton.setVisibility(View.VISIBLE);
            owner.emptyView.setVisibility(View.GONE);
            owner.mCallLogAdapter.changeCursor(cursor);
            owner.historyList.setSelection(0);
        }
    }

    @Override
    public void onInsertComplete(long id) {

    }

    @Override
    public void onDeleteComplete() {
        owner.refresh();
    }

}
