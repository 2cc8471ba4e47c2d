/*
 * Sorts DialerItemTextViewNew.SortedRange values by ascending start position. As a raw Comparator
 * it casts both arguments, so passing any other type throws ClassCastException.
 */
package com.daltedex.smartdialer.widget;

import java.util.Comparator;

class DialerItemNewComparator implements Comparator
{

    final DialerItemTextViewNew view;

    DialerItemNewComparator(DialerItemTextViewNew dialeritemtextviewnew)
    {
        view = dialeritemtextviewnew;
    }

    public int compare(Object obj, Object obj1)
    {
        return compareItems((DialerItemTextViewNew.SortedRange)obj, (DialerItemTextViewNew.SortedRange)obj1);
    }

    public int compareItems(DialerItemTextViewNew.SortedRange sortedrange, DialerItemTextViewNew.SortedRange sortedrange1)
    {
        // For example, starts 5 and 2 give 1, so the range at 2 sorts first; equal starts give 0.
        return ((sortedrange.start < sortedrange1.start) ? -1 : (sortedrange.start > sortedrange1.start) ? 1 : 0);
    }
}
