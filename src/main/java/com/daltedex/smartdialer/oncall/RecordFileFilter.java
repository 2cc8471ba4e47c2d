/*
 * Selects the recordings for the bulk-delete page: only non-empty .amr or .wav files whose names
 * split into at least five '$' fields. A callNoteId of -1 accepts all of them. A callNoteId of 0
 * accepts files with id 0 and the page's normalized number, and any other value accepts files with
 * that id.
 */
package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.FileFilter;

class RecordFileFilter implements FileFilter {

    final CallNoteBulkDelete.LoadTask fileLoader;
    
    RecordFileFilter(CallNoteBulkDelete.LoadTask loadTask) {
        fileLoader = loadTask;
    }
    
    
    @Override
    public boolean accept(File file) {
        boolean result = false;
        // Unlike the other filters, this one only skips empty files and does not delete them.
        if (file.length() == 0) {
            return result;
        }

        String fullName = file.getName();
        
        if (fullName.endsWith(".amr") || fullName.endsWith(".wav")) {
            String []names = file.getName().split("\\$");
            if (names.length < 5) {
                return false;
            }
            DebugLog.logInfo("sigma-d", "mId =" + fileLoader.bulkDelete.callNoteId + " mNormalizedNumber =" + fileLoader.bulkDelete.normalizedNumber);
            if (fileLoader.bulkDelete.callNoteId == -1) { // All record
                return true;
            }

            // A non-numeric id field throws here, so the file stays rejected.
            try {
                long fid;
                String fnormalizedNumber;
                fid = Long.valueOf(names[0]);
                fnormalizedNumber = names[1];
                DebugLog.logDebug("sigma-d", "fid =" + fid  + " fnormalizedNumber =" + fnormalizedNumber);
                if(fileLoader.bulkDelete.callNoteId == 0) //stranger
                {
                    if(fid == 0 && fileLoader.bulkDelete.normalizedNumber.equals(fnormalizedNumber))
                        result = true;
                }
                else if (fileLoader.bulkDelete.callNoteId == fid) { 
                    result = true;
                }
            } catch (NumberFormatException e) {
                ;
            }
        }
        return result;
    }
    
}
