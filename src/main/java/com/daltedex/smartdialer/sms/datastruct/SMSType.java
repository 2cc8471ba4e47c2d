/*
 * Tags parsed messages by category. getFromSMSType needs an exact, case-sensitive match on the
 * stored string and returns null rather than throwing when nothing matches. So "bank" finds
 * nothing, while "BANK" finds BANK.
 */
package com.daltedex.smartdialer.sms.datastruct;

public enum SMSType {
    NORMAL("NORMAL"),
    BALANCE("BALANCE"),
    EXPRESS("EXPRESS"),
    GROUP("GROUP"),
    TRAIN("TRAIN"),
    AIRPLANE("AIRPLANE"),
    CODE("CODE"),
    BANK("BANK"),
    HOTEL("HOTEL"),
    GUAHAO("GUAHAO"),
    WEIZHANG("WEIZHANG"),
    FILM("FILM"),
    LOAN("LOAN");

    private String smsType;

    SMSType(String smsType) {
        this.smsType = smsType;
    }

    public static SMSType getFromSMSType(String smsType) {
        if (smsType == null || smsType.isEmpty())
            return null;
        for (SMSType type : values()) {
            if (type.getSMSType().equals(smsType))
                return type;
        }
        return null;
    }

    public String getSMSType() {
        return smsType;
    }

    public void setSMSType(String smsType) {
        this.smsType = smsType;
    }
}
