/*
 * Watches the contact cache and, after each update, starts an asynchronous contact query of type
 * 12 with an empty filter. The results go to the activity's contactChangeListener, and progress
 * reports are ignored.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;

class VoipContactCallback implements ModelContact.ContactObserver {

    final VoipFriendActivity activity;

    VoipContactCallback(VoipFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCacheProgress(int progress) {
    }

    @Override
    public void onCacheUpdated() {
        AppContext2.getInstance().getContactModel().asyncQueryContacts(12, "", null, activity.contactChangeListener);
    }

}
