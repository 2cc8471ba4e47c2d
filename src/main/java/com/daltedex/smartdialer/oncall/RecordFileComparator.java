/*
 * Sorts record files by the time string in the fourth '$' field of the name, with
 * CallRecordUtils.isTimestampNotEarlier tested both ways.
 */
package com.daltedex.smartdialer.oncall;

import java.io.File;
import java.util.Comparator;

class RecordFileComparator implements Comparator<File> {

    final RecordPlaybackManager manager;
    
    RecordFileComparator(RecordPlaybackManager manager) {
        this.manager = manager;
    }
    
    @Override
    public int compare(File object1, File object2) {
        String s1 = manager.extractTitle(object1.getName());
        String s2 = manager.extractTitle(object2.getName());

        // Returns 0 for equal timestamps. The order comes only from CallRecordUtils.isTimestampNotEarlier on the
        // title fields.
        boolean s2NotEarlier = CallRecordUtils.isTimestampNotEarlier(s2, s1);
        // Each is not earlier than the other, so the times are equal; otherwise exactly one
        // direction held.
        if (s2NotEarlier && CallRecordUtils.isTimestampNotEarlier(s1, s2)) {
            return 0;
        }
        return s2NotEarlier ? -1 : 1;
    }

}
