package com.daltedex.smartdialer.sms.datastruct;

/**
 * Bank names matched against the bracketed sender names of bank messages. Each constant carries
 * its display label.
 */
public enum SMSBankName {
    ICBC("工商银行"),
    CCB("建设银行"),
    ABC("农业银行"),
    BOC("中国银行"),
    BCM("交通银行"),
    CMB("招商银行"),
    CMBC("民生银行"),
    CIB("兴业银行"),
    SPDB("浦发银行"),
    CEB("光大银行"),
    CITIC("中信银行"),
    HXB("华夏银行"),
    GDB("广发银行"),
    PAB("平安银行"),
    PSBC("邮政储蓄银行");

    private String name;

    SMSBankName(String name) {
        this.name = name;
    }

    /**
     * Null when nothing matches. A label matches when the given text holds it, so "中国工商银行"
     * gives ICBC.
     */
    public static SMSBankName getFromName(String name) {
        if (name == null || name.isEmpty())
            return null;
        for (SMSBankName bankName : values()) {
            if (name.contains(bankName.getName()))
                return bankName;
        }
        return null;
    }

    public String getName() {
        return name;
    }
}
