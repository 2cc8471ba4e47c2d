package com.daltedex.presentation.sdk;

/**
 * The actions that a presentation can ask of the app hosting it.
 */
public interface IActionDriver {
    void search(String keyword);

    void download(int id, String url, String fileName, String title, boolean startNow);

    boolean launchApp(String packageName, String className, String action, String data);

    boolean openUrl(String url, String title, boolean showNavigation);

    void autoInstall(String fileName);

    void showActionConfirmDialog(String url, String text);

    void close(String id);

    void contentUpdated();

    boolean changeBoolSetting(String key, boolean value, boolean defaultValue);

    boolean changeIntSetting(String key, int value, boolean defaultValue);

    boolean changeLongSetting(String key, long value, boolean defaultValue);

    boolean changeStringSetting(String key, String value, boolean defaultValue);

    void saveTypeUsage(String typeId, String action, String data);

    boolean sendBroadcast(String action, String data1, String data2, String data3);

    String getDownloadConfirmMessage();

    String getNonWifiMessage();
}
