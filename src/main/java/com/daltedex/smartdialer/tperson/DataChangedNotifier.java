/*
 * Runnable that save posts to the app handler; when run, it calls onDataChanged on each listener
 * in the owner's list at that moment.
 */
package com.daltedex.smartdialer.tperson;

class DataChangedNotifier implements Runnable {
    final ContactDetail owner;

    DataChangedNotifier(ContactDetail alpha) {
        this.owner = alpha;
    }

    @Override
    public void run() {
        for (ContactDetail.ContactDetailListener listener : owner.listeners) {
            listener.onDataChanged(owner);
        }
    }
}
