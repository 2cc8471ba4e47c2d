package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.telephony.DualSimManager;

/**
 * Hangs up a call that is to be blocked, on both SIMs; posted a little after the call arrives,
 * since from Android 5 on a call cannot be ended while it is still being set up.
 */
class EndCallTask implements Runnable {
    final OnCallLocController controller;

    EndCallTask(OnCallLocController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.callEnded = DualSimManager.getInstance().endCall(1);
        controller.callEnded |= DualSimManager.getInstance().endCall(2);
    }
}
