/*
 * Renames call-recording files for a contact. For a positive id it passes each normalized number
 * of the snapshot's ContactItem; for a negative id it converts the stored number to international
 * form and passes that once. Id 0 does nothing.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.oncall.CallRecordUtils;

class SyncContactRunnable implements Runnable {
    final ModelContact contact;
    final long contactId;
    final String number;
    
    SyncContactRunnable(ModelContact contact, long contactId, String number) {
        super();
        this.contact = contact;
        this.contactId = contactId;
        this.number = number;
    }
    
    @Override
    public void run() {
        if (this.contactId > 0) {
            ContactItem ci = ContactSnapshot.getInstance().getContactById(contactId);
            
            // A positive id not found in the snapshot renames nothing.
            if (null != ci) {
                for (PhoneItem item : ci.mNumbers) {
                    CallRecordUtils.renameRecordFiles(contactId, item.mNormalizedNumber, 0, item.mNormalizedNumber);
                }
            }
        } else if (this.contactId < 0) {
            String normalized = new PhoneNumber(number).getInternational();
            
            CallRecordUtils.renameRecordFiles(contactId, normalized, 0, normalized);
        }
    }
}
