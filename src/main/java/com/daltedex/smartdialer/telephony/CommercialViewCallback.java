/*
 * Dialog-dismiss hook that continues the owning DualSimStateTask by calling next() once the VoIP
 * dialog closes.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.voip.C2CCallDialogs;

class CommercialViewCallback implements C2CCallDialogs.DialogDismissListener {
    final CommercialResultRunnable runnable;

    CommercialViewCallback(CommercialResultRunnable resultRunnable) {
        runnable = resultRunnable;
    }

    @Override
    public void onDismiss() {
        runnable.thread.owner.next();
    }
}
