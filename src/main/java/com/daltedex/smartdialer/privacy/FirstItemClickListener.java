/*
 * Opens the missed-call notification dialog on the settings activity when the item it is attached
 * to is clicked.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class FirstItemClickListener implements View.OnClickListener {
    final PrivateContactSettingActivity activity;

    FirstItemClickListener(PrivateContactSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMissedCallNotificationDialog();
    }
}
