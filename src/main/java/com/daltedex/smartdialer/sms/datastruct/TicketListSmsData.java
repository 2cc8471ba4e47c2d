/*
 * Serializes a list of ticket records into a JSON array inside sms_data of the shared envelope, or
 * returns "{}" when there are no records.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.List;
import java.util.Locale;

public class TicketListSmsData extends ParsedSmsData {
    /**
     * Each inner list is positional, matched to number, date_time and seat, so it holds at most
     * three elements.
     */
    List<List<String>> records;

    @Override
    public String toJson() {
        String value = "{}";
        String[] keys = {"number", "date_time", "seat"};
        if (records != null && !records.isEmpty()) {
            String data = "[";
            for (List<String> record: records) {
                String piece = "{";
                for (int i = 0; i < record.size(); ++i) {
                    // Empty strings are skipped, so the record [K1, "", 3A] gives {"number": "K1",
                    // "seat": "3A"}, and an all-empty record gives {}.
                    if (!record.get(i).isEmpty()) {
                        piece += "\"" + keys[i] + "\": \"" + record.get(i) + "\", ";
                    }
                }
                // The trailing ", " is trimmed only when a field was added; a lone "{" has length
                // 1 and is closed as {}.
                piece = (piece.length() > 1 ? piece.substring(0, piece.length() - 2) : piece) + "}, ";
                data += piece;
            }
            // Removes the ", " written after the last record before closing the array.
            data = data.substring(0, data.length() - 2) + "]";
            value = String.format(Locale.CHINA,
                    "{\"sms_type\": \"%s\", \"version\": \"%s\", \"sms_time\": \"%s\", \"sms_data\": %s}",
                    type, getVersion(), time, data);
        }
        return value;
    }

    public void setRecords(List<List<String>> records) {
        this.records = records;
    }
}
