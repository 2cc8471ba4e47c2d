/*
 * Dismiss callback for the C2C call dialog. It aborts the DualSimStateTask that owns the click
 * listener, which ends that call pipeline when the dialog closes.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.voip.C2CCallDialogs.DialogDismissListener;

class DialOptionCallback implements DialogDismissListener {
    final DialOptionClickListener listener;

    DialOptionCallback(DialOptionClickListener paramDialOptionClickListener) {
        this.listener = paramDialOptionClickListener;
    }

    @Override
    public void onDismiss() {
        this.listener.owner.abort();
    }
}
