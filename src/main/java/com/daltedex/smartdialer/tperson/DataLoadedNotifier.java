/*
 * Runnable that reload posts to the app handler; when run, it calls onDataLoaded on each listener
 * in the owner's list at that moment.
 */
package com.daltedex.smartdialer.tperson;

class DataLoadedNotifier implements Runnable {
    final ContactDetail owner;

    DataLoadedNotifier(ContactDetail alpha) {
        this.owner = alpha;
    }

    @Override
    public void run() {
        for (ContactDetail.ContactDetailListener listener : owner.listeners) {
            listener.onDataLoaded(owner);
        }
    }
}
