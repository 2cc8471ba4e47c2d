/*
 * Callable that builds a new StartupCommercialManager each time it is called; initialize wraps it
 * in an AsyncCallable to produce the singleton.
 */
package com.daltedex.smartdialer.startup;

import java.util.concurrent.Callable;

final class StartupCommercialManagerFactory
        implements Callable<StartupCommercialManager> {
    StartupCommercialManagerFactory() {
    }

    @Override
    public StartupCommercialManager call()
            throws Exception {
        return create();
    }

    public StartupCommercialManager create() throws Exception {
        return new StartupCommercialManager();
    }
}
