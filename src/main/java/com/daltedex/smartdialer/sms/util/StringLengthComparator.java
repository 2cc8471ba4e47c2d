/*
 * Orders strings longest first, breaking ties by natural String order, so that maskSpecialTokens
 * replaces longer tokens before the shorter ones that could occur inside them.
 */
package com.daltedex.smartdialer.sms.util;

import java.util.Comparator;

final class StringLengthComparator implements Comparator<String> {
    public int compareByLengthDesc(String s1, String s2) {
        if (s1 == null || s2 == null || s1.length() < s2.length()) {
            return 1;
        } else {
            if (s1.length() > s2.length()) {
                return -1;
            } else {
                return s1.compareTo(s2);
            }
        }
    }

    @Override
    public int compare(String o1, String o2) {
        return compareByLengthDesc(o1, o2);
    }
}
