package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.model.provider.ProviderEntry;

import java.util.Comparator;

class ProviderEntryComparator implements Comparator {
    final ModelContact.NumberQueryTask owner;
    
    ProviderEntryComparator(final ModelContact.NumberQueryTask owner) {
        this.owner = owner;
    }
    
    @Override
    public int compare(Object object1, Object object2) {
        return this.compareEntries((ProviderEntry) object1, (ProviderEntry) object2);
    }
    
    /**
     * Sorts by ascending sortValue. On ties, two null sortNames are equal, a null first sortName
     * sorts first; otherwise names are compared with the owner's collator, and a null second name
     * sorts after.
     */
    public int compareEntries(ProviderEntry entry1, ProviderEntry entry2) {
        if (entry1.sortValue == entry2.sortValue) {
            if (entry1.sortName == null) {
                return entry2.sortName == null ? 0 : -1;
            } else if (entry2.sortName != null) {
                return owner.collator.compare(entry1.sortName, entry2.sortName);
            } else {
                return 1;
            }
        } else if (entry1.sortValue < entry2.sortValue) {
            return -1;
        } else {
            return 1;
        }
    }
}
