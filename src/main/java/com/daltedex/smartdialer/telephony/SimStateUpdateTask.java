package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.thread.PipelineTask;

class SimStateUpdateTask extends PipelineTask {

    final CallDialer owner;

    SimStateUpdateTask(CallDialer dialer) {
        owner = dialer;
    }

    @Override
    protected void execute() {
        DualSimManager dsm = DualSimManager.getInstance();
        // fall back to slot 1 when no usable slot was chosen for this call
        if ((owner.callSlot == 0 || owner.callSlot == 2) && !dsm.isDualSimPhone() || owner.callSlot == 3) {
            // && binds before ||: slot 3 always resets, while slots 0 and 2 reset only on a phone
            // that is not dual-SIM.
            owner.callSlot = 1;
        }
        // next() is called whether or not the slot changed.
        next();
    }
}
