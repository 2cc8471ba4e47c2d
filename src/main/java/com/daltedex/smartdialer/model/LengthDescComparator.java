/*
 * Sorts strings longest first, and strings of equal length in reverse lexicographic order. For
 * example, "123" precedes "45", and "45" precedes "12".
 */
package com.daltedex.smartdialer.model;

import java.util.Comparator;

class LengthDescComparator implements Comparator {
    final BlockListModel owner;
    
    LengthDescComparator(final BlockListModel owner) {
        this.owner = owner;
    }
    
    @Override
    public int compare(Object o1, Object o2) {
        return this.compareByLength((String) o1, (String) o2);
    }
    
    public int compareByLength(String exp1, String exp2) {
        if (exp2.length() != exp1.length()) {
            return exp2.length() - exp1.length();
        }
        else {
            return exp2.compareTo(exp1);
        }
    }
}
