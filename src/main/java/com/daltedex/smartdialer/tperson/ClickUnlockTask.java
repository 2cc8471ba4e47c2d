/*
 * Runnable that sets the given page's clickEnabled flag back to true, ending the lock that
 * lockClicksBriefly starts.
 */
package com.daltedex.smartdialer.tperson;

class ClickUnlockTask implements Runnable {
    final PersonSlidePage outer;
    ClickUnlockTask(PersonSlidePage outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.clickEnabled = true;
    }
}
