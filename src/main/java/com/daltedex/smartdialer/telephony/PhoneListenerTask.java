/*
 * Value supplier for BlockingResult. Each computeValue creates a new inner ServiceStateListener
 * bound to the DualSimManager reached through the runnable's owner.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.thread.BlockingResult;

class PhoneListenerTask extends BlockingResult.ValueSupplier {
    final PhoneListenerRunnable owner;

    PhoneListenerTask(PhoneListenerRunnable runnable) {
        owner = runnable;
    }

    @Override
    public Object computeValue() {
        return createListener();
    }

    public DualSimManager.ServiceStateListener createListener() {
        return owner.owner.new ServiceStateListener();
    }
}
