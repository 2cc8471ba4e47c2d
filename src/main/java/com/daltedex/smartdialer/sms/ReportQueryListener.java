/*
 * Applies the SMS query result to ReportSpamActivity. A non-empty list is shown and its size saved
 * as expectedCount, which ItemAddedListener compares against. A null or empty list shows the empty
 * view. The loading dialog opened in onStart is dismissed in both cases.
 */
package com.daltedex.smartdialer.sms;

import android.view.View;

import java.util.ArrayList;

class ReportQueryListener implements QueryCallback{
    final ReportSpamActivity activity;

    ReportQueryListener(ReportSpamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryDone(ArrayList<SmsItem> items) {
        if (items != null && items.size() > 0) {
            activity.listView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);

            activity.adapter.setItems(items);
            activity.expectedCount = items.size();
        } else {
            activity.listView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
        activity.progressDialog.dismiss();
    }
}
