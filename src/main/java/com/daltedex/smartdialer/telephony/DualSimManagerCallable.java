/*
 * Builds and returns a new DualSimManager on every call(); any exception from construction
 * propagates to the caller.
 */
package com.daltedex.smartdialer.telephony;

import java.util.concurrent.Callable;

final class DualSimManagerCallable implements Callable {
    @Override
    public Object call() throws Exception {
        return createManager();
    }

    public DualSimManager createManager() throws Exception {
        return new DualSimManager();
    }
}
