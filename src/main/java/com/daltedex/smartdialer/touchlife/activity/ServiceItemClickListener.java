package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

/**
 * A category tapped in the left column is selected, and the right list jumps to its services.
 */
class ServiceItemClickListener implements View.OnClickListener {
    final AllServiceActivity activity;

    ServiceItemClickListener(AllServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = Integer.parseInt((String) v.getTag());
        activity.selectItem(index);
        activity.rightListView.setSelection(activity.rightListView.getPositionForSection(index));
    }
}
