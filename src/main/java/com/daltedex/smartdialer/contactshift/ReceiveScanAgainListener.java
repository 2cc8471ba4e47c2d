/*
 * Starts ScanQRCodeActivity for a result from the receive task's activity. The result comes back
 * under request code 800, the same code ReceiveScanClickListener uses.
 */
package com.daltedex.smartdialer.contactshift;

import android.content.Intent;
import android.view.View;

class ReceiveScanAgainListener implements View.OnClickListener {

    final ReceiveContactsActivity.ReceiveTask owner;

    ReceiveScanAgainListener(ReceiveContactsActivity.ReceiveTask task) {
        owner = task;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, ScanQRCodeActivity.class);
        owner.activity.startActivityForResult(intent, 800);
    }
}
