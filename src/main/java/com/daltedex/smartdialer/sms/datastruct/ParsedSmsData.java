/*
 * Carries a parsed SMS's type and time, plus a version string, through setters and getters.
 */
package com.daltedex.smartdialer.sms.datastruct;

import com.daltedex.smartdialer.sms.util.SMSModelFileNames;

public class ParsedSmsData {
    /**
     * Set once per instance from the model name for WORD_VECTOR_NB; nothing reassigns it, so
     * getVersion returns this value.
     */
    private String version = SMSModelFileNames.getModelName(SMSModelType.WORD_VECTOR_NB);

    SMSType type;
    String time;

    public ParsedSmsData() {
    }

    public String toJson() {
        return "{}";
    }

    public void setType(SMSType type) {
        this.type = type;
    }

    public SMSType getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
