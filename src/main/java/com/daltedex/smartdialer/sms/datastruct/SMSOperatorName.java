/*
 * Maps a carrier name to its constant. getFromName never returns null and falls back to UNKNOWN
 * for null, empty or unmatched input.
 */
package com.daltedex.smartdialer.sms.datastruct;

public enum SMSOperatorName {
    MOBILE("移动"),
    UNICOM("联通"),
    TELECOM("电信"),
    UNKNOWN("未知");

    private String name;

    SMSOperatorName(String name) {
        this.name = name;
    }

    public static SMSOperatorName getFromName(String name) {
        if (name == null || name.isEmpty())
            return UNKNOWN;
        for (SMSOperatorName operatorName : values()) {
            // The test is containment, so a single character of a name is enough to match.
            if (operatorName.getName().contains(name))
                return operatorName;
        }
        return UNKNOWN;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
