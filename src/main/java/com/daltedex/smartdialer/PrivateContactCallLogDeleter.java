/*
 * Background thread that moves one contact to the private space, schedules a reload of private
 * contacts, resets the private_contact_delete_calllog_twice_contact preference to 0 and logs a
 * stats event.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.privacy.PrivacyManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.HashSet;

class PrivateContactCallLogDeleter extends Thread {
    final DialerSlideScreen host;
    final long contactId;

	PrivateContactCallLogDeleter(DialerSlideScreen screen, long id) {
		host = screen;
		contactId = id;
    }

    @Override
    public void run() {

        // 直接添加该联系人到私密联系人
        // 移动所有call log到私密空间
        HashSet<Long> contactToSend = new HashSet<Long>();
        // A one-element set is built because the privacy call takes a set of contact ids.
        contactToSend.add(contactId);
        PrivacyManager.moveContactsToPrivate(contactToSend, null, "",
                false);

        // These steps run in order on this thread once start() is called, not on the caller's
        // thread.
        ContactSnapshot.getInstance().schedulePrivateLoad();

        PrefUtil.setKey("private_contact_delete_calllog_twice_contact", 0L);
        StatsLogger.logEvent("path_private_contact", "delete_calllog_add_guide", "added");
    }
}
