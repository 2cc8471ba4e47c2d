/*
 * Adds the delegate's listener first. It then waits through BlockingResult for a
 * ServiceStateListener to be created and registers that listener with the owner's telephony
 * manager for call-state events.
 */
package com.daltedex.smartdialer.telephony;

import android.telephony.PhoneStateListener;

import com.daltedex.smartdialer.thread.BlockingResult;

class PhoneListenerRunnable implements Runnable {
    final DualSimManager owner;

    PhoneListenerRunnable(DualSimManager seventhCALL) {
        owner = seventhCALL;
    }

    @Override
    public void run() {
        DualSimManager.delegate.addListener();
        BlockingResult task = new BlockingResult<>(new PhoneListenerTask(this));
        owner.telephonyManager.listen((PhoneStateListener) task.awaitResult(), PhoneStateListener.LISTEN_CALL_STATE);
    }
}
