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

        // number holds the stored timestamp field, not a phone number.
        String s1 = object1.getValue().number;
        String s2 = object2.getValue().number;
        
        // Never returns 0, and it uses the same rule as RecordFileComparator.
        return CallRecordUtils.isTimestampNotEarlier(s2, s1) ? -1 : 1;
    }

}
