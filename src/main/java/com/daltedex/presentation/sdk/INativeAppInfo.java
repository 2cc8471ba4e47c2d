package com.daltedex.presentation.sdk;

import android.view.inputmethod.EditorInfo;

/**
 * What the presentation service asks of the app that hosts it: its settings, and whether a toast
 * or a guide point may show now.
 */
public interface INativeAppInfo {
    boolean canCreateDesktopshortcut();

    int getIntSetting(String key);

    long getLongSetting(String key);

    String getStringSetting(String key);

    boolean getBoolSetting(String key);

    long getFirstInstallTimestamp();

    boolean canExtend(String extensionId, String productId);

    /** The promo configuration file; null for the default, tp_promo.xml in the app's files. */
    String getLocalConfigPath();

    long getUpdateCheckInterval();

    int getInitialMobileQuietDays();

    int getInitialQuietDays();

    String getTPConfigPath();

    boolean canPointHolderShow(String holderId, String productId, String extra);

    boolean canPointSelfShow(String pointId, String extra);

    EditorInfo getCurrentEditorInfo();

    /** Whether a toast of the given type ("toolbarToast", "fullscreenToast" ...) may show, given its extra JSON. */
    boolean canToastShow(String toastType, String extraJs);
}
