/*
 * Calls the send activity's cancelActivity with code 804 on a click, as SendTaskStopListener does.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class SendTaskResetListener implements View.OnClickListener {

    final SendContactsActivity activity;

    SendTaskResetListener(SendContactsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.cancelActivity(804);
    }
}
