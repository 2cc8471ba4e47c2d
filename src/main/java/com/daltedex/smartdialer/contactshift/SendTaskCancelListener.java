/*
 * Reaches the send activity through the task and calls cancelActivity with code 804, the same code
 * the stop and reset listeners pass.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class SendTaskCancelListener implements View.OnClickListener {

    final SendContactsActivity.SendContactsTask owner;

    SendTaskCancelListener(SendContactsActivity.SendContactsTask task) {
        owner = task;
    }

    @Override
    public void onClick(View v) {
        owner.activity.cancelActivity(804);
    }
}
