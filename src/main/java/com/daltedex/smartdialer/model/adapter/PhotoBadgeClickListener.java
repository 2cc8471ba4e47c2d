package com.daltedex.smartdialer.model.adapter;

import android.view.View;

import com.daltedex.common.R;

/**
 * A tap on the photo of a call log row opens the same detail screen as the row's detail button.
 */
class PhotoBadgeClickListener implements View.OnClickListener {
    final CallLogAdapter2 panel;
    final View row;

    PhotoBadgeClickListener(CallLogAdapter2 panel, View row) {
        this.panel = panel;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        row.findViewById(R.id.detailbtn).performClick();
    }
}
