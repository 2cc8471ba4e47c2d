/*
 * Orders GroupedCursor rows by ascending groupKey, with equal keys comparing as 0.
 */
package com.daltedex.smartdialer.model.provider;

import java.util.Comparator;

class GroupRowComparator implements Comparator {
    final GroupedCursor owner;

    GroupRowComparator(GroupedCursor groupedcursor) {
        owner = groupedcursor;
    }

    public int compareRows(GroupedCursor.GroupRow grouprow, GroupedCursor.GroupRow grouprow1) {
        if (grouprow.groupKey < grouprow1.groupKey)
            return -1;
        if (grouprow.groupKey > grouprow1.groupKey) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments are cast to GroupRow, so any other element type throws
        // ClassCastException; the owner field plays no part in comparing.
        return compareRows((GroupedCursor.GroupRow)lhs, (GroupedCursor.GroupRow)rhs);
    }
}
