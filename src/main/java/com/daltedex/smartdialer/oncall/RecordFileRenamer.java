/*
 * Runs as a FileFilter over a directory to align record and note file names with the current
 * contact data. Names split on "$" into an id, a target number, a third field, a time and, for
 * recordings, an optional fifth field. The file is renamed using the first contact id found for
 * the third field when the id is zero, when no contact has that id, or when that contact lacks the
 * target number. Files already matching are left alone, and the return value reports handling, not
 * renaming.
 */
package com.daltedex.smartdialer.oncall;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;

import java.io.File;
import java.io.FileFilter;

class RecordFileRenamer implements FileFilter {

    final RecordScanTask owner;

    RecordFileRenamer(RecordScanTask owner) {
        this.owner = owner;
    }

    public boolean accept(File pathname) {
        // Only ".amr" and ".txt" names are processed; ".wav" files are passed over.
        if (!pathname.getName().endsWith(".amr") && !pathname.getName().endsWith(".txt"))
            return false;
        String[] items = pathname.getName().split("\\$");
        if (items.length >= 4) {
            long id;
            String target, reserve;
            try {
                id = Long.valueOf(items[0]);
                target = items[1];
                reserve = items[2];
            } catch (NumberFormatException e) {
                // A non-numeric id means the name is not in this layout, so the file is left as
                // is.
                return false;
            }

            // A third field of "-6" gets the file deleted instead of renamed.
            if ("-6".equals(reserve)) {
                pathname.delete();
                return false;
            }
            // 1: call record (.amr), 2: call note (.txt)
            int mode = 0;
            String time, gridCount = "";
            if (pathname.getName().endsWith(".amr")) {
                mode = 1;
                // With exactly four fields the time field ends the name, so ".amr" is cut and
                // "1200.amr" becomes "1200"; with five fields the time is used whole.
                time = items.length == 4 ? items[3].substring(0, items[3].length() - 4) : items[3];
                if (gridCount != null && items.length != 4) {
                    // The fifth field ends the name, so its last four characters (".amr") are cut and
                    // its separator is kept with it: "3.amr" gives "$3".
                    gridCount = "$" + (TextUtils.isEmpty(items[4]) ? "" : items[4].substring(0, items[4].length() - 4));
                } else
                    gridCount = "";
            } else {
                mode = 2;
                // Notes take the fourth field minus its last four characters and carry no fifth
                // field into the new name.
                time = items[3].substring(0, items[3].length() - 4);
            }
            // A zero id means no contact is linked, so the id is looked up from the third field.
            if (id == 0) {
                if (mode == 1) {
                    // Only the first id returned is used, so the lookup must yield at least one
                    // entry.
                    long realId = ContactSnapshot.getInstance().getContactIdsByNumber(reserve)[0];
                    // For example, fields "0", "555", "777", "1200" with fifth field "3.amr"
                    // become "42$555$777$1200$3.amr" if the lookup returns 42.
                    pathname.renameTo(new File(String.format("%s/%s", pathname.getParent(),
                            String.format("%s$%s$%s$%s%s.amr",
                                    realId, target, reserve, time, gridCount))));
                } else {
                    long realId = ContactSnapshot.getInstance().getContactIdsByNumber(reserve)[0];
                    pathname.renameTo(new File(String.format("%s/%s", pathname.getParent(),
                            String.format("%s$%s$%s$%s.txt",
                                    realId, target, reserve, time))));
                }
            } else {
                ContactItem contactItem = ContactSnapshot.getInstance().getContactById(id);
                if (contactItem != null) {
                    if (!TextUtils.isEmpty(target)) {
                        // If any of the contact's normalized numbers equals the target, the file
                        // is kept unchanged and counted as handled.
                        for (PhoneItem phoneItem : contactItem.mNumbers) {
                            if (target.equals(phoneItem.mNormalizedNumber)) {
                                return true;
                            }
                        }
                        long realId = ContactSnapshot.getInstance().getContactIdsByNumber(reserve)[0];
                        if (mode == 1) {
                            pathname.renameTo(new File(String.format("%s/%s", pathname.getParent(),
                                    String.format("%s$%s$%s$%s%s.amr",
                                            realId, target, reserve, time, gridCount))));
                        } else {
                            pathname.renameTo(new File(String.format("%s/%s", pathname.getParent(),
                                    String.format("%s$%s$%s$%s.txt",
                                            realId, target, reserve, time))));
                        }
                    } else {
                        // An empty target leaves the file alone and reports it as not handled.
                        return false;
                    }
                } else {
                    // When no contact exists for the stored id, the file is renamed with the id
                    // found for the third field, as in the zero-id case.
                    long realId = ContactSnapshot.getInstance().getContactIdsByNumber(reserve)[0];
                    if (mode == 1) {
                        pathname.renameTo(new File(String.format("%s/%s", pathname.getParent(),
                                String.format("%s$%s$%s$%s%s.amr",
                                        realId, target, reserve, time, gridCount))));
                    } else {
                        pathname.renameTo(new File(String.format("%s/%s", pathname.getParent(),
                                String.format("%s$%s$%s$%s.txt",
                                        realId, target, reserve, time))));
                    }
                }
            }

            // Every path that reaches here counts as handled; the outcome of renameTo does not
            // change the result.
            return true;
        }

        return false;
    }
}
