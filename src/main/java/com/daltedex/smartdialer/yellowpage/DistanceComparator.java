/*
 * Orders CallerTag entries newest first by tagTime. For example, times 5 and 3 compare as -1, so
 * the entry with 5 sorts ahead. Comparing the values instead of subtracting them keeps the int
 * result from overflowing.
 */
package com.daltedex.smartdialer.yellowpage;

import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;

import java.util.Comparator;

final class DistanceComparator implements Comparator
{
    public int compare(Object lhs, Object rhs)
    {
        return compareDistance((CallerTag)lhs, (CallerTag)rhs);
    }

    public int compareDistance(CallerTag e1, CallerTag e2)
    {
        // Larger tagTime sorts first; equal times compare as 0.
        return e2.tagTime > e1.tagTime ? 1 : (e2.tagTime < e1.tagTime ? -1 : 0);
    }
}
