/*
 * Reacts to ModelContact cache updates for the contact slide. When that slide is current it
 * reloads contacts for currentFilter right away; otherwise it only sets needDataReload and
 * needFilterRefresh on SlideContact.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class ContactCacheListener implements ModelContact.ContactObserver {
    final SlideContact contact;

    ContactCacheListener(SlideContact contact) {
        this.contact = contact;
    }

    /**
     * Progress reports are ignored; only a finished update triggers work.
     */
    @Override
    public void onCacheProgress(int progress) {
        // do nothing.
    }

    @Override
    public void onCacheUpdated() {
        if (contact.isCurrentSlide()) {
            DebugLog.logDebug("SlideContact", "onContactCacheDone shown");
            // While needInitList is set, the loading view and filter items are left alone and only
            // the load runs.
            if (!contact.needInitList) {
                contact.createLoadingView(false);
                contact.refreshFilterItems();
            }
            contact.loadContactsByFilter(contact.currentFilter);
        } else {
            contact.needDataReload = true;
            contact.needFilterRefresh = true;
        }
    }
}
