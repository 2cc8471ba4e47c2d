/*
 * Serializes a carrier name and track id into sms_data of the common JSON envelope, or returns
 * "{}" when either is missing.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.Locale;

public class ExpressSmsData extends ParsedSmsData {
    private SMSExpressName expressName;
    private String trackId;

    @Override
    public String toJson() {
        String value = "{}";
        // A null name, a null track id or an empty track id all give "{}", so a partial result is
        // never emitted.
        if (expressName != null && trackId != null && !trackId.isEmpty()) {
            String data = String.format(Locale.CHINA,
                    "{\"name\": \"%s\", \"track_id\": \"%s\"}", expressName, trackId);
            value = String.format(Locale.CHINA,
                    "{\"sms_type\": \"%s\", \"version\": \"%s\", \"sms_time\": \"%s\", \"sms_data\": %s}",
                    type, getVersion(), time, data);
        }
        return value;
    }

    public void setExpressName(SMSExpressName expressName) {
        this.expressName = expressName;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }
}
