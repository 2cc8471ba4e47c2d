/*
 * Picks one contact's recordings and notes for the playback list, among files whose '$'-separated
 * name has at least four fields. A target id of 0 matches files with id 0 and the same number
 * field; any other target matches on id alone.
 */
package com.daltedex.smartdialer.oncall;

import java.io.File;
import java.io.FileFilter;

class RecordFileListFilter implements FileFilter {

    final RecordPlaybackManager manager;
    final long targetId;
    final String targetNumber;
    
    RecordFileListFilter(RecordPlaybackManager manager, long id, String normalizedNumber) {
        this.manager = manager;
        this.targetId = id;
        this.targetNumber = normalizedNumber;
    }
    
    @Override
    public boolean accept(File file) {
        boolean result = false;
        if (file.length() == 0) {
            // Empty files are deleted from storage while the folder is listed.
            file.delete();
            return result;
        }
        
        String fullName = file.getName();
        
        if(fullName.endsWith(".amr") || fullName.endsWith(".wav") || fullName.endsWith(".txt")) {
            if (file.length() > 0) {
                String []names = file.getName().split("\\$");
                if (names.length < 4) {
                    return false;
                }

                long fid = 0;
                try {
                    // A non-numeric id leaves fid at 0, so such files can only match a target id
                    // of 0.
                    fid = Long.valueOf(names[0]);
                } catch (NumberFormatException e) {
                }
                String fnormalizedNumber = names[1];
                
                if(targetId == 0) { //stranger
                    result = fid == 0 && targetNumber.equals(fnormalizedNumber);
                } else if (targetId == fid) { //normal contact
                    result = true;
                } else { //wrong file
                    result = false;
                }
            }

        }
        return result;
    }

}
