/*
 * Receives the items the adapter reports as added and appends them to the activity's items list,
 * which onStop later passes to deleteSmsRecords. Once the count reaches expectedCount from the
 * last query, the list is hidden and the empty view shown. A hint is shown after every added item.
 */
package com.daltedex.smartdialer.sms;

import android.view.View;

import com.daltedex.smartdialer.utils.DialogUtils;

class ItemAddedListener implements ReportSpamActivity.ItemAddedCallback{

    final ReportSpamActivity activity;

    ItemAddedListener(ReportSpamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAdded(int index, SmsItem item) {
        activity.items.add(item);
        if (activity.items.size() == activity.expectedCount) {
            activity.listView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
        DialogUtils.showHint(activity);
    }
}
