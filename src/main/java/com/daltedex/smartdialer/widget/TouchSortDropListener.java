package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * Moves the dropped row to where it was dropped, in the list's ArrayAdapter.
 */
class TouchSortDropListener implements TouchSortListView.DropListener {

    final TouchSortListView listView;
    final Context context;

    TouchSortDropListener(TouchSortListView listView, Context context) {
        this.listView = listView;
        this.context = context;
    }

    @Override
    public void onDrop(int from, int to) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            int headers = listView.getHeaderViewsCount();
            from -= headers;
            to -= headers;
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof ArrayAdapter) || from == to) {
            return;
        }
        ArrayAdapter arrayAdapter = (ArrayAdapter) adapter;
        if (from < 0 || from >= arrayAdapter.getCount() || to < 0 || to >= arrayAdapter.getCount()) {
            return;
        }
        Object item = arrayAdapter.getItem(from);
        arrayAdapter.setNotifyOnChange(false);
        arrayAdapter.remove(item);
        arrayAdapter.insert(item, to);
        arrayAdapter.notifyDataSetChanged();
    }
}
