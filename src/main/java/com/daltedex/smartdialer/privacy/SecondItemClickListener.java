/*
 * Opens the entrance name dialog on the settings activity when the item it is attached to is
 * clicked.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class SecondItemClickListener implements View.OnClickListener {
    final PrivateContactSettingActivity activity;

    SecondItemClickListener(PrivateContactSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showEntranceNameDialog();
    }
}
