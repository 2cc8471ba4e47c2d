package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * Compares, once, how many contacts the provider query finds with how many the contact snapshot
 * holds, logs both, and marks the comparison done in "contact_query_compare".
 */
class QueryMethodCompareRunnable implements Runnable {
    final ModelContact owner;

    QueryMethodCompareRunnable(final ModelContact owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int providerCount = owner.getTotalContactCount();
        int snapshotCount = ContactSnapshot.getInstance().getContactIds().size();
        DebugLog.logInfo("ModelContact", "contacts by query: " + providerCount + ", by snapshot: " + snapshotCount);
        PrefUtil.setKey("contact_query_compare", true);
    }
}
