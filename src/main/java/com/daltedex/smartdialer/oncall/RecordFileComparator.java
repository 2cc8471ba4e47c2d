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

        // Never returns 0. The order comes only from CallRecordUtils.isTimestampNotEarlier on the
        // title fields.
        return CallRecordUtils.isTimestampNotEarlier(s2, s1) ? -1 : 1;
    }

}
