/*
 * Orders NumberPicker.ContactCount items by their count, largest first, through the raw Comparator
 * interface.
 */
package com.daltedex.smartdialer.assist;

import java.util.Comparator;

class DescendingItemComparator implements Comparator
{

    NumberPicker picker;


    DescendingItemComparator(NumberPicker picker)
    {
        this.picker = picker;
    }


    @Override
    public int compare(Object object1, Object object2)
    {
        // Any element that is not a ContactCount fails this cast with a ClassCastException.
        return compareItems((NumberPicker.ContactCount) object1, (NumberPicker.ContactCount) object2);
    }


    public int compareItems(NumberPicker.ContactCount d1, NumberPicker.ContactCount d2)
    {
        // For counts 5 and 2 this returns -1, so the item with 5 sorts first; equal counts return
        // 0 and keep no set order.
        return (d1.count > d2.count ? -1 : (d1.count < d2.count ? 1 : 0));
    }
};
