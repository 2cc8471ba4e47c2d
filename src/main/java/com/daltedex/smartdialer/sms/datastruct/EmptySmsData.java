/*
 * Emits only the shared envelope with an empty sms_data object, or "{}" when no type is set.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.Locale;

public class EmptySmsData extends ParsedSmsData {
    @Override
    public String toJson() {
        String value = "{}";
        if (type != null) {
            // value is still "{}" at this point, so it becomes the empty sms_data payload.
            value = String.format(Locale.CHINA,
                    "{\"sms_type\": \"%s\", \"version\": \"%s\", \"sms_time\": \"%s\", \"sms_data\": %s}",
                    type, getVersion(), time, value);
        }
        return value;
    }
}
