/*
 * Aborts the commercial flow when the dialog of a VoIP dial started from the ad-result path is
 * dismissed.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.voip.C2CCallDialogs.DialogDismissListener;

class DialCallbackAfterVoip implements DialogDismissListener {
    final AdResultRunnable outer;

    DialCallbackAfterVoip(AdResultRunnable parent) {
        this.outer = parent;
    }

    @Override
    public void onDismiss() {
        outer.requestThread.flow.abort();
    }
}
