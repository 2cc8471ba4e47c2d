/*
 * Maps a film-ticket platform name from a message to its constant. getFromName returns the first
 * constant whose display name contains the input, or null. A display name joined with "_" lets
 * either half match, so "腾讯科技" finds WEPIAO.
 */
package com.daltedex.smartdialer.sms.datastruct;

public enum SMSFilmPlatform {
    GEWARA("格瓦拉"),
    MAOYAN("猫眼电影"),
    SPIDER("蜘蛛网"),
    MTIME("时光网"),
    WANGYI("网易"),
    WEPIAO("微信电影票_腾讯科技"),
    DOUYOU("兜有_中影票务通"),
    BAIDU("百度"),
    TAOBAO("淘宝网"),
    DIANPING("大众点评"),
    JD("京东");

    private String platformName;

    SMSFilmPlatform(String platformName) {
        this.platformName = platformName;
    }

    public static SMSFilmPlatform getFromName(String name) {
        if (name == null || name.isEmpty())
            return null;
        for (SMSFilmPlatform platform : values()) {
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
