/*
 * When run, starts a new thread that executes ContactSnapshotRunnable, so the caller does not wait
 * for the two timed contact queries.
 */
package com.daltedex.smartdialer.model;

class StartSnapshotRunnable implements Runnable {
    final ModelContact contact;
    
    StartSnapshotRunnable(ModelContact contact) {
        super();
        this.contact = contact;
    }
    
    @Override
    public void run() {
        new Thread(new ContactSnapshotRunnable(this)).start();
    }
}
