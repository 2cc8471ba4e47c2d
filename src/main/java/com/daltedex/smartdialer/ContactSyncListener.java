package com.daltedex.smartdialer;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;

/**
 * Newly synced contacts may be free-call friends: the friends' badge is counted again, on the
 * main thread.
 */
class ContactSyncListener implements ContactSnapshot.AddedIdsListener, Runnable {
    final SlideContact contact;

    ContactSyncListener(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onAdded(long[] addedIds) {
        AppContext2.getInstance().getHandler().post(this);
    }

    @Override
    public void run() {
        if (contact.friendEntry != null) {
            contact.updateFriendCount();
        }
    }
}
