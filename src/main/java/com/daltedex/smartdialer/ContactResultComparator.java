/*
 * Orders raw contact entries by their account's flags value, highest first.
 */
package com.daltedex.smartdialer;

import java.util.Comparator;

class ContactResultComparator implements Comparator
{
    final TEditPerson editor;

    ContactResultComparator(TEditPerson editor)
    {
        this.editor = editor;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByCount((TEditPerson.RawContactEntry) lhs, (TEditPerson.RawContactEntry) rhs);
    }

    public int compareByCount(TEditPerson.RawContactEntry lhs, TEditPerson.RawContactEntry rhs) {
        // Returns -1 when lhs has the larger flags, so sorting puts flags 3 before flags 1; equal
        // flags give 0 and keep no particular order.
        return lhs.account.getFlags() > rhs.account.getFlags() ? -1 : lhs.account.getFlags() < rhs.account.getFlags() ? 1 : 0;
    }
}
