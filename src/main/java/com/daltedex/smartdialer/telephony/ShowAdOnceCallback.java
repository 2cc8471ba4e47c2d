/*
 * Aborts the commercial flow when the dialog of a VoIP dial started by the delayed fallback
 * runnable is dismissed.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.voip.C2CCallDialogs.DialogDismissListener;

class ShowAdOnceCallback implements DialogDismissListener {
    final ShowAdOnceRunnable parentTask;

    ShowAdOnceCallback(ShowAdOnceRunnable task) {
        parentTask = task;
    }

    @Override
    public void onDismiss() {
        parentTask.flow.abort();
    }
}
