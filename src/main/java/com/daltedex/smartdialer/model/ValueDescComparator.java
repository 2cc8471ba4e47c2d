/*
 * Orders map entries by their Long value, largest first. For example, values 7, 3, 7 sort as 7, 7,
 * 3, and equal values compare as 0. The values are unboxed, so a null value throws
 * NullPointerException.
 */
package com.daltedex.smartdialer.model;

import java.util.Comparator;
import java.util.Map;

class ValueDescComparator implements Comparator {
    final ModelContact.ContactQueryTask owner;
    
    ValueDescComparator(final ModelContact.ContactQueryTask owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public int compare(Object object1, Object object2) {
        return this.compareByValueDesc((Map.Entry<Long, Long>) object1, (Map.Entry<Long, Long>) object2);
    }
    
    public int compareByValueDesc(Map.Entry<Long, Long> e1, Map.Entry<Long, Long> e2) {
        if (e1.getValue() > e2.getValue()) {
            return -1;
        } else if (e1.getValue() < e2.getValue()) {
            return 1;
        } else {
            return 0;
        }
    }
}
