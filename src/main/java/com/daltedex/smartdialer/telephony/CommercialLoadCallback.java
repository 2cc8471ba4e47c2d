/*
 * Dialog-dismiss hook that resumes the owning DualSimStateTask by calling next() through the load
 * runnable it was created for.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.voip.C2CCallDialogs;

class CommercialLoadCallback implements C2CCallDialogs.DialogDismissListener {
    final CommercialLoadRunnable runnable;

    CommercialLoadCallback(CommercialLoadRunnable loadRunnable) {
        runnable = loadRunnable;
    }

    @Override
    public void onDismiss() {
        runnable.owner.next();
    }
}
