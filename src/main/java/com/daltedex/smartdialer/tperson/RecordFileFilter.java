/*
 * File filter that keeps non-empty .amr, .wav or .txt files whose number field, in international
 * form, is among the owning tab's phoneNumbers.
 */
package com.daltedex.smartdialer.tperson;

import com.daltedex.smartdialer.model.PhoneNumber;

import java.io.File;
import java.io.FileFilter;

class RecordFileFilter implements FileFilter {
    final CallRecordsTab owner;

    RecordFileFilter(CallRecordsTab alpha) {
        owner = alpha;
    }

    @Override
    public boolean accept(File file) {
        // Listing through this filter also deletes every zero-length file it meets, whatever its
        // name.
        if (file.length() == 0) {
            file.delete();
            return false;
        } else {
            String filename = file.getName();
            if ((filename.endsWith(".amr") || filename.endsWith(".wav") || filename.endsWith(".txt"))
                    && file.length() > 0) {
                // split takes a regex, so the dollar sign is escaped; names with fewer than four
                // parts are rejected, and parts[1] holds the number.
                String[] parts = filename.split("\\$");
                if (parts.length >= 4) {
                    String normalizeNumber = parts[1];
                    PhoneNumber normalized = new PhoneNumber(normalizeNumber);
                    String number = normalized.getInternational();
                    return owner.phoneNumbers.contains(number);
                }
            }
        }
        return false;
    }
}
