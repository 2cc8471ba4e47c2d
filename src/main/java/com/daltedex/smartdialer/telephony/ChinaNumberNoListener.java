package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * "No" answer: clears 0x80 and 0x2, drops the pending state, strips a leading +86 and continues.
 */
class ChinaNumberNoListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final ChinaNumberCheckTask task;

    ChinaNumberNoListener(ChinaNumberCheckTask task, ConfirmDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View paramView) {
        this.dialog.dismiss();
        CallDialer localCallDialer1 = this.task.outer;
        // -129 is ~0x80 and -3 is ~0x2, the bits AbroadLoginConfirmListener sets.
        localCallDialer1.callFlags &= -129;
        CallDialer localCallDialer2 = this.task.outer;
        localCallDialer2.callFlags &= -3;
        this.task.outer.isCallPending = false;
        // For example "+86123" becomes "123"; a null number is left unchanged.
        if ((this.task.outer.phoneNumber != null) && (this.task.outer.phoneNumber.startsWith("+86"))) {
            CallDialer localCallDialer3 = this.task.outer;
            String     str              = this.task.outer.phoneNumber;
            int        i                = "+86".length();
            String     str1             = str.substring(i);
            localCallDialer3.phoneNumber = str1;
        }
        this.task.next();
    }
}
