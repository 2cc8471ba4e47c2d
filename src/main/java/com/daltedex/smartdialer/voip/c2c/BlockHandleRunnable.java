package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.voip.VoipService;

/**
 * The number is blocked: the service hangs the call up.
 */
class BlockHandleRunnable implements Runnable {
    final VoipOutgoingActivity activity;

    BlockHandleRunnable(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VoipService.startVoipWithAction(activity.appContext, "com.smartdialer.voip.action.hangup", null);
    }
}
