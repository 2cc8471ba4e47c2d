package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.model.sync.ContactSnapshot;

/**
 * Waits for the contacts to be loaded before the caller of this call is looked up, so a contact
 * is not taken for a stranger.
 */
class SyncCallback implements ContactSnapshot.ReadyCallback {
    final OnCallLocController controller;
    final String number;
    final boolean isIncoming;

    SyncCallback(OnCallLocController controller, String number, boolean isIncoming) {
        this.controller = controller;
        this.number = number;
        this.isIncoming = isIncoming;
    }

    @Override
    public void onReady() {
        controller.new CallerIdQueryTask(number, isIncoming).execute(new String[0]);
    }
}
