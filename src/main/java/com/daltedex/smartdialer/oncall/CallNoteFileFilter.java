/*
 * Acts as a FileFilter over the record folder and, as it goes, builds a summary per contact in
 * entryMap. Each name is split on '$' into id, number, name and time fields. Recordings (.amr,
 * .wav) and notes (.txt) merge into an entry keyed by contact id, or by number when the id is 0.
 * Empty files and files whose name field is "-6" are deleted from storage and rejected.
 */
package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.common.R;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;

class CallNoteFileFilter implements FileFilter {
    final CallNoteSetting setting;
    final HashMap entryMap;
    
    CallNoteFileFilter(CallNoteSetting setting, HashMap map) {
        this.setting = setting;
        this.entryMap = map;
    }
    
    @Override
    public boolean accept(File file) {
        boolean bRet = true;
        if(file.length() == 0){
            file.delete();
            return false;
        }

        if (file.getName().endsWith(".amr") || file.getName().endsWith(".wav") || file.getName().endsWith(".txt")) {
            if (file.length() > 0) {
                // Notes need at least four fields, as in id$number$name$time.txt; recordings need
                // a fifth field after the time.
                String []names = file.getName().split("\\$");
                if (names.length < 4) {
                    return false;
                }
                // A non-numeric id leaves id at 0, so the file is keyed by its number like any
                // file without a contact.
                long id = 0;
                try {
                    id = Long.valueOf(names[0]);
                } catch (NumberFormatException e) {
                }
                String normalizedNumber = names[1];
                
                String name = names[2];
                if ("-6".equals(name)) {
                    file.delete();
                    return false;
                }
                if(name.contains("95105105") && name.length()>8) {
                    name = "95105105";
                    normalizedNumber = "95105105";
                }

                String last;
                int callType;
                // Recordings set bit 1 of callType and notes set bit 2; merging ORs them, so 3
                // means the contact has both kinds.
                if (file.getName().endsWith(".amr") || file.getName().endsWith(".wav")) {
                    if (names.length < 5) {
                        return false;
                    }
                    // For recordings the fourth field is the time as it stands; for notes its last
                    // four characters, the extension, are cut off.
                    last = names[3];
                    names[4].substring(0, names[4].length() - 4); //last
                    callType = 1;
                } else {
                    if (names.length < 4) {
                        return false;
                    }
                    last = names[3].substring(0, names[3].length() - 4);
                    callType = 2;
                }
                String key = normalizedNumber;
                String label = null;

                // A non-zero id keys the entry by id and uses the contact's name as label when it
                // differs from the number field.
                if (id != 0) {
                    ContactItem item = ContactSnapshot.getInstance().getContactById(id);
                    if(item != null) {
                        if (!normalizedNumber.equals(item.mName)) {
                            label = item.mName;
                        }
                    }
                    key = String.valueOf(id);
                }
                    
                
                // For files with no id, name fields "-1" and "-2" get the hidden-number and
                // private-number strings as label.
                if(id == 0 && "-1".equals(name))
                {
                    label = AppContext2.getContext().getString(R.string.hiddennum);
                }
                if(id == 0 && "-2".equals(name))
                {
                    label = AppContext2.getContext().getString(R.string.privatenum);
                }
                // An existing entry takes this file's name, increments count, ORs callType and
                // swaps in this file's time when isTimestampNotEarlier(current, this) holds; put
                // stores the same object back under its key.
                if (entryMap.containsKey(key)) {
                    CallNoteSetting.CallNoteEntry callNoteEntry = (CallNoteSetting.CallNoteEntry)entryMap.get(key);
                    callNoteEntry.name = name;
                    callNoteEntry.count++;
                    callNoteEntry.callType |= callType;
                    if(CallRecordUtils.isTimestampNotEarlier(callNoteEntry.number, last)){
                        callNoteEntry.number = last;
                    }
                    entryMap.put(key, callNoteEntry);
                } else {
                    CallNoteSetting.CallNoteEntry callNoteEntry = setting.new CallNoteEntry(id, last, name, normalizedNumber, callType, label);
                    entryMap.put(key, callNoteEntry);
                }
            }
        } else {
            // Other extensions are rejected but left on disk.
            bRet = false;
        }

        return bRet;
    }
}
