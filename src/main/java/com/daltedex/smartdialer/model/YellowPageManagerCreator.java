/*
 * Callable that CallerIdModel wraps in its AsyncCallable to build the YellowPageManager. Each call
 * constructs a new manager with the no-argument constructor.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.yellowpage.YellowPageManager;

import java.util.concurrent.Callable;

class YellowPageManagerCreator implements Callable<YellowPageManager> {
    final CallerIdModel owner;
    
    YellowPageManagerCreator(final CallerIdModel owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public YellowPageManager call() throws Exception {
        return createManager();
    }

    public YellowPageManager createManager() {
        return new YellowPageManager();
    }
}
