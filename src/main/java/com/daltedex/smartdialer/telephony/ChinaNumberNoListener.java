/*
 * Negative button of the China-number dialog: the number is treated as not Chinese and the
 * pipeline advances.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class ChinaNumberNoListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final ChinaNumberCheckTask task;

    ChinaNumberNoListener(ChinaNumberCheckTask task, ConfirmDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // -129 is ~0x80 and -3 is ~2, so these two lines clear exactly those bits and keep every
        // other flag.
        this.task.outer.callFlags &= -129;
        this.task.outer.callFlags &= -3;
        this.task.outer.isCallPending = false;
        // Strips a leading "+86", so "+8612345" becomes "12345". A null number is left alone.
        if ((this.task.outer.phoneNumber != null) && (this.task.outer.phoneNumber.startsWith("+86"))) {
            this.task.outer.phoneNumber = this.task.outer.phoneNumber.substring("+86".length());
        }
        this.task.next();
    }
}
