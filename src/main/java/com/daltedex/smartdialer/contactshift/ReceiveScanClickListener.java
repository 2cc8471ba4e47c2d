/*
 * Opens the QR scanner for a result with request code 800; on success the scanner returns the
 * decoded text under the extra key qrcode.
 */
package com.daltedex.smartdialer.contactshift;

import android.content.Intent;
import android.view.View;

class ReceiveScanClickListener implements View.OnClickListener {

    final ReceiveContactsActivity.ReceiveTask owner;

    ReceiveScanClickListener(ReceiveContactsActivity.ReceiveTask task) {
        owner = task;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, ScanQRCodeActivity.class);
        owner.activity.startActivityForResult(intent, 800);
    }
}
