/*
 * Orders contact entries by ascending sortKey, breaking ties on name with the owning contact's
 * collator.
 */
package com.daltedex.smartdialer.model;

import java.util.Comparator;

class ContactEntryComparator implements Comparator {
    final ModelContact contact;

    ContactEntryComparator(final ModelContact contact) {
        this.contact = contact;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return this.compareEntries((ModelContact.ContactEntry) object1, (ModelContact.ContactEntry) object2);
    }

    public int compareEntries(ModelContact.ContactEntry entry1, ModelContact.ContactEntry entry2) {
        // Within one sortKey, two unnamed entries are equal and an unnamed entry comes before a
        // named one. For example, equal keys with names null and "Ann" return -1.
        if (entry1.sortKey == entry2.sortKey) {
            if (entry1.name == null && entry2.name == null) {
                return 0;
            } else if (entry1.name != null) {
                if (entry2.name != null) {
                    return contact.collator.compare(entry1.name, entry2.name);
                } else {
                    return 1;
                }
            } else {
                return -1;
            }
        } else if (entry1.sortKey < entry2.sortKey) {
            return -1;
        } else {
            return 1;
        }
    }
}
