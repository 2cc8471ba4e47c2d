/*
 * Calls the send activity's cancelActivity with code 804 on a click, the same call the reset
 * listener makes.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class SendTaskStopListener implements View.OnClickListener {

    final SendContactsActivity activity;

    SendTaskStopListener(SendContactsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.cancelActivity(804);
    }
}
