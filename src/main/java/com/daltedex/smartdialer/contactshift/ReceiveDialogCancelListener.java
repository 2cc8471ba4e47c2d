/*
 * Dismisses the progress dialog held by the receive task on a click; this listener does nothing
 * else to the task.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class ReceiveDialogCancelListener implements View.OnClickListener {

    final ReceiveContactsActivity.ReceiveTask owner;

    ReceiveDialogCancelListener(ReceiveContactsActivity.ReceiveTask task) {
        owner = task;
    }

    @Override
    public void onClick(View v) {
        owner.progressDialog.dismiss();
    }
}
