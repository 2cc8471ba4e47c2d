/*
 * Orders call-recording files by the timestamp that CallRecordsTab.parseRecordName takes from each
 * file name, comparing with CallRecordUtils.isTimestampNotEarlier.
 */
package com.daltedex.smartdialer.tperson;

import com.daltedex.smartdialer.oncall.CallRecordUtils;

import java.io.File;
import java.util.Comparator;

class RecordFileComparator implements Comparator<File> {
    final CallRecordsTab owner;

    RecordFileComparator(CallRecordsTab alpha) {
        owner = alpha;
    }

    @Override
    public int compare(File file1, File file2) {
        return compareFiles(file1, file2);
    }

    public int compareFiles(File file1, File file2) {
        String filename1 = file1.getName();
        String timestamp1 = owner.parseRecordName(filename1);
        String filename2 = file2.getName();
        String timestamp2 = owner.parseRecordName(filename2);
        // file1 sorts first when timestamp2 is later than timestamp1, and equal timestamps
        // compare as equal. This gives oldest first.
        boolean notEarlier = CallRecordUtils.isTimestampNotEarlier(timestamp2, timestamp1);
        // Two timestamps count as equal only when each is not earlier than the other; for example,
        // identical strings pass both checks and give 0.
        if (notEarlier && CallRecordUtils.isTimestampNotEarlier(timestamp1, timestamp2)) {
            return 0;
        }
        return notEarlier ? -1 : 1;
    }
}
