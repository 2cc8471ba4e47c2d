/*
 * Serializes a single extracted code into the shared JSON envelope of type, version, time and
 * sms_data, or returns "{}" when no code is set.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.Locale;

public class CodeSmsData extends ParsedSmsData {
    private String code;

    @Override
    public String toJson() {
        String value = "{}";
        // A null or empty code yields "{}" rather than an envelope, so callers get an empty object
        // when nothing was extracted.
        if (code != null && !code.isEmpty()) {
            String data = String.format(Locale.CHINA,
                    "{\"code\": \"%s\"}", code);
            value = String.format(Locale.CHINA,
                    "{\"sms_type\": \"%s\", \"version\": \"%s\", \"sms_time\": \"%s\", \"sms_data\": %s}",
                    type, getVersion(), time, data);
        }
        return value;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
