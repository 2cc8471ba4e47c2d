/*
 * Orders DialerItemTextView span offsets by ascending start, using plain comparisons. For example,
 * starts 3 and 7 give -1, and equal starts give 0. As a raw Comparator it casts its arguments, so
 * any other type throws ClassCastException.
 */
package com.daltedex.smartdialer.widget;

import java.util.Comparator;

class DialerItemComparator implements Comparator
{
    final DialerItemTextView view;

    DialerItemComparator(DialerItemTextView view)
    {
        this.view = view;
    }

    public int compare(Object o1, Object o2)
    {
        return compareItems((DialerItemTextView.SpanOffset)o1, (DialerItemTextView.SpanOffset)o2);
    }

    public int compareItems(DialerItemTextView.SpanOffset o1, DialerItemTextView.SpanOffset o2)
    {
        return o1.start < o2.start ? -1 : o1.start > o2.start ? 1 : 0;
    }
}
