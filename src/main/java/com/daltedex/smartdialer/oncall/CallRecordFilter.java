/*
 * Filters a directory listing down to one contact's ".amr", ".txt" and ".wav" files. It matches
 * the first "$"-separated field of the name against the contact id and the second field against
 * the number.
 */
package com.daltedex.smartdialer.oncall;

import java.io.File;
import java.io.FilenameFilter;

final class CallRecordFilter implements FilenameFilter {

    final String number;
    final long contactId;

    CallRecordFilter(String number, long contactId) {
        this.number = number;
        this.contactId = contactId;
    }

    public boolean accept(File dir, String filename) {
        if (filename.endsWith(".amr") || filename.endsWith(".txt") || filename.endsWith(".wav")) {
            String[] items = filename.split("\\$");
            // A name needs at least four fields; a non-numeric first field rejects the file
            // instead of throwing.
            if (items.length >= 4) {
                try {
                    long id = Long.valueOf(items[0]);
                    return items[1].equals(number) && id == contactId;
                } catch (NumberFormatException e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
