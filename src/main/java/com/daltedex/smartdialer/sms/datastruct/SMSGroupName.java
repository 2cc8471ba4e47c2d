/*
 * Maps a group-buying site name to its constant by returning the first one whose display name
 * contains the input, or null. Order matters, so "团购" returns BAIDUTAUNGOU before KUERLE.
 */
package com.daltedex.smartdialer.sms.datastruct;

public enum SMSGroupName {
    BAIDUTAUNGOU("百度团购"),
    LASHOU("拉手网"),
    DIANPING("大众点评"),
    NUOMI("糯米网"),
    WOWOTUAN("窝窝团"),
    MEITUAN("美团"),
    QUNAER("去哪儿网"),
    JUHUASUAN("聚划算"),
    KUERLE("库尔勒团购"),
    TUAN800("团800"),
    SHUNFENG("顺丰");

    private String name;

    SMSGroupName(String name) {
        this.name = name;
    }

    public static SMSGroupName getFromName(String name) {
        if (name == null || name.isEmpty())
            return null;
        for (SMSGroupName groupName : values()) {
            if (groupName.getName().contains(name))
                return groupName;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes what later getFromName calls match, for every caller.
     */
    public void setName(String name) {
        this.name = name;
    }
}
