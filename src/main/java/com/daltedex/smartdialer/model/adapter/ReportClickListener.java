/*
 * Click handler for the report button in a spam-report row: it passes the row's position and item
 * to the adapter's callback, then removes the row.
 */
package com.daltedex.smartdialer.model.adapter;

import android.view.View;

class ReportClickListener implements View.OnClickListener {
    final SpamReportAdapter adapter;

    ReportClickListener(SpamReportAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = ((Integer) v.getTag()).intValue();
        if (this.adapter.callback != null) {
            // The callback gets the item before removeItem runs, because after removal
            // getItem(position) would return the next row.
            this.adapter.callback.onItemAdded(position, adapter.getItem(position));
        }
        this.adapter.removeItem(position);
    }
}
