package com.daltedex.smartdialer.oncall;

import android.telephony.TelephonyManager;

import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.model.AppContext2;

/**
 * The heartbeat found no SIM off hook any more: the call is over even if its idle broadcast got
 * lost, so the idle state is handed in (a state already handled is ignored).
 */
class HeartRunnable implements Runnable {
    final OnCallLocController.HeartThread thread;

    HeartRunnable(OnCallLocController.HeartThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        CallStateReceiver.handleCallState(AppContext2.getContext(), null, "heartbeat", TelephonyManager.EXTRA_STATE_IDLE);
    }
}
