/*
 * Serializes a plate number, an optional platform and a list of violation records into the shared
 * JSON envelope. formatRecords returns a fragment that carries its own leading comma, so toJson
 * appends it directly after the earlier keys and then closes the object.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.List;
import java.util.Locale;

public class ViolationSmsData extends ParsedSmsData {
    private String plateNumber;
    private SMSWeizhangPlatform platform;
    private List<List<String>> records;

    @Override
    public String toJson() {
        String value = "{}";
        // Records must be non-null but may be empty; an empty list still yields an envelope
        // holding only the plate number and the platform.
        if (plateNumber != null && records != null) {
            String data = String.format(Locale.CHINA,
                    "{\"plate_number\": \"%s\"", plateNumber);
            if (platform != null) {
                data += String.format(Locale.CHINA, ", \"platform\": \"%s\"", platform);
            }
            String formatedRecords = formatRecords(records);
            if (!formatedRecords.isEmpty()) {
                data += formatedRecords;
            }
            data += "}";
            value = String.format(Locale.CHINA,
                    "{\"sms_type\": \"%s\", \"version\": \"%s\", \"sms_time\": \"%s\", \"sms_data\": %s}",
                    type, getVersion(), time, data);
        }
        return value;
    }

    public void setPlatform(SMSWeizhangPlatform platform) {
        this.platform = platform;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setRecords(List<List<String>> records) {
        this.records = records;
    }

    /**
     * Each record is positional, matched to date, reason, penalty_money and penalty_score, and
     * empty strings are skipped. For example [[d1, "", 200, ""]] yields , "record_list": [{"date":
     * "d1", "penalty_money": "200"}].
     */
    public String formatRecords(List<List<String>> records) {
        String data = "";
        if (records != null && !records.isEmpty()) {
            String[] names = {"date", "reason", "penalty_money", "penalty_score"};
            data += ", \"record_list\": [";
            // containOne tracks whether any record produced a field, while recordHasOne drops
            // records whose fields are all empty.
            boolean containOne = false;
            for (List<String> record: records) {
                String list = "{";
                boolean recordHasOne = false;
                for (int i = 0; i < record.size(); ++i) {
                    if (!record.get(i).isEmpty()) {
                        list += "\"" + names[i] + "\": \"" + record.get(i) + "\", ";
                        containOne = true;
                        recordHasOne = true;
                    }
                }
                if (recordHasOne) {
                    list = list.substring(0, list.length() - 2) + "}, ";
                    data += list;
                }
            }
            if (containOne) {
                // Removes the ", " written after the last kept record before closing the array.
                data = data.substring(0, data.length() - 2) + "]";
            } else {
                // If no record had a field, the whole fragment is discarded so the record_list key
                // is omitted entirely.
                data = "";
            }
        }
        return data;
    }
}
