/*
 * Maps a traffic-violation service name to its constant. getFromName returns the first constant
 * whose display name contains the input, or null. The "_" in CHEZHU's name joins two names, so
 * either one matches.
 */
package com.daltedex.smartdialer.sms.datastruct;

public enum SMSWeizhangPlatform {
    HAOBAI("号码百事通"),
    JXT("驾讯通"),
    WANSHENG("万声"),
    ECAR("翼卡车联网"),
    CHEZHU("车主小秘书_车主秘书");

    private String platformName;

    SMSWeizhangPlatform(String platformName) {
        this.platformName = platformName;
    }

    public static SMSWeizhangPlatform getFromName(String name) {
        if (name == null || name.isEmpty())
            return null;
        for (SMSWeizhangPlatform platform : values()) {
            if (platform.getPlatformName().contains(name))
                return platform;
        }
        return null;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
