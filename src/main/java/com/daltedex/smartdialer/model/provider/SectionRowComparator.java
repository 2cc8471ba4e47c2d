/*
 * Orders SectionedCursor rows by section letter; within one letter it puts null or empty values
 * first and compares the rest with the given Collator.
 */
package com.daltedex.smartdialer.model.provider;

import android.text.TextUtils;

import java.text.Collator;
import java.util.Comparator;

class SectionRowComparator implements Comparator {
    final SectionedCursor owner;
    final Collator collator;

    SectionRowComparator(SectionedCursor sectionedcursor, Collator collator1) {
        owner = sectionedcursor;
        collator = collator1;
    }

    public int compareRows(SectionedCursor.SectionRow sectionrow, SectionedCursor.SectionRow sectionrow1) {
        // For equal letters, two empty values tie and an empty value sorts before a non-empty one.
        if (sectionrow.sectionLetter == sectionrow1.sectionLetter) {
            if (TextUtils.isEmpty(sectionrow.value) && TextUtils.isEmpty(sectionrow1.value))
                return 0;
            if (TextUtils.isEmpty(sectionrow.value))
                return -1;
            if (TextUtils.isEmpty(sectionrow1.value)) {
                return 1;
            } else {
                // Collator order decides only between two non-empty values under the same letter.
                return collator.compare(sectionrow.value, sectionrow1.value);
            }
        }
        // Letters compare by char code, so '#' (35) sorts before 'A' (65).
        if (sectionrow.sectionLetter < sectionrow1.sectionLetter)
            return -1;
        if (sectionrow.sectionLetter > sectionrow1.sectionLetter) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareRows((SectionedCursor.SectionRow)lhs, (SectionedCursor.SectionRow)rhs);
    }
}
