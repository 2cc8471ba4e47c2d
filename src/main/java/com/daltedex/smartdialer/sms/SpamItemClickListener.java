/*
 * Toggles a row of the report list between expanded and collapsed, and the visibility of its
 * report view decides which. Expanding shows the report view, lets the body use unlimited lines
 * and marks the position checked in the adapter. Collapsing limits the body to two lines, clears
 * the check and hides the report view. The body's tag mirrors the state as a Boolean.
 */
package com.daltedex.smartdialer.sms;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daltedex.common.R;

class SpamItemClickListener implements AdapterView.OnItemClickListener {

    final ReportSpamActivity activity;

    SpamItemClickListener(ReportSpamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView body = view.findViewById(R.id.body);
        View report = view.findViewById(R.id.report);
        // The full text comes from the adapter's item for this position, so both branches set the
        // same body text and differ only in line limit.
        SmsItem item = activity.adapter.getItem(position);
        if (report.getVisibility() != View.VISIBLE) {
            report.setVisibility(View.VISIBLE);

            body.setMaxLines(Integer.MAX_VALUE);
            body.setText(item.body);
            body.setTag(Boolean.valueOf(true));

            activity.adapter.setChecked(true, position);
        } else {
            body.setMaxLines(2);
            body.setText(item.body);
            body.setTag(Boolean.valueOf(false));

            activity.adapter.setChecked(false, position);

            report.setVisibility(View.GONE);
        }
    }
}
