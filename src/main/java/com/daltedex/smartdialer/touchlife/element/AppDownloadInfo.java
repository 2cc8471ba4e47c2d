/*
 * Holds the settings for downloading and installing one app as a plain mutable record. It is built
 * either directly through the constructor or from a JSON object by parse. Every field is public
 * and set once in the constructor, and nothing here validates or normalises the values.
 */
package com.daltedex.smartdialer.touchlife.element;

import org.json.JSONObject;

public class AppDownloadInfo {
    public String url;
    public String appId;
    public String appName;
    public String packageName;
    public boolean autoOpen;
    public int bonusType;
    public boolean needConfirm;
    public boolean autoInstall;
    public String defaultActivityName;
    public boolean wifiOnly;

    public AppDownloadInfo(String url, String appId, String appName, String packageName, boolean autoOpen, int bonusType,
                           boolean needConfirm, boolean autoInstall, String defaultActivityName, boolean wifiOnly) {
        this.url = url;
        this.appId = appId;
        this.appName = appName;
        this.packageName = packageName;
        this.autoOpen = autoOpen;
        this.bonusType = bonusType;
        this.needConfirm = needConfirm;
        this.autoInstall = autoInstall;
        this.defaultActivityName = defaultActivityName;
        this.wifiOnly = wifiOnly;
    }

    /**
     * Returns null for a null object. Otherwise each key is read with the JSONObject opt methods,
     * so a missing key yields an empty string, false or 0 instead of an exception. For example,
     * {"url":"u"} gives appId "", autoOpen false, bonusType 0 and wifiOnly false.
     */
    public static AppDownloadInfo parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        String url = obj.optString("url");
        String appId = obj.optString("appId");
        String appName = obj.optString("appName");
        String packageName = obj.optString("packageName");
        boolean autoOpen = obj.optBoolean("autoOpen");
        int bonusType = obj.optInt("bonusType");
        boolean needConfirm = obj.optBoolean("needConfirm");
        boolean autoInstall = obj.optBoolean("autoInstall");
        String defaultActivityName = obj.optString("defaultActivityName");
        boolean wifiOnly = obj.optBoolean("wifiOnly");

        AppDownloadInfo info = new AppDownloadInfo(url, appId, appName, packageName, autoOpen, bonusType, needConfirm,
                autoInstall, defaultActivityName, wifiOnly);
        return info;
    }
}
