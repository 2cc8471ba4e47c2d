/*
 * Sorts contact entries by the time string held in each entry's number field, with
 * CallRecordUtils.isTimestampNotEarlier tested both ways. Ties fall back to the map key, so
 * distinct keys never compare equal.
 */
package com.daltedex.smartdialer.oncall;

import java.util.Comparator;
import java.util.Map;

class CallNoteEntryComparator implements Comparator<Map.Entry<String, CallNoteSetting.CallNoteEntry>> {

    final CallNoteSetting setting;
    
    CallNoteEntryComparator(CallNoteSetting setting) {
        this.setting = setting;
    }
    
    @Override
    public int compare(Map.Entry<String, CallNoteSetting.CallNoteEntry> object1,
            Map.Entry<String, CallNoteSetting.CallNoteEntry> object2) {

        String s1 = object1.getValue().number;
        String s2 = object2.getValue().number;
        
        // Orders by time with the same rule as RecordFileComparator; equal times are ordered by key.
        boolean notEarlier = CallRecordUtils.isTimestampNotEarlier(s2, s1);
        if (notEarlier && CallRecordUtils.isTimestampNotEarlier(s1, s2)) {
            return object1.getKey().compareTo(object2.getKey());
        }
        // Only one direction held here, so the two times differ.
        return notEarlier ? -1 : 1;
    }

}
