/*
 * Handles storage and skin broadcasts. On eject or mount, including the external-applications
 * actions where the platform defines them, it updates the storage flag, rescans skin packages,
 * reapplies the saved skin and posts the new state to ToggleListeners. Skin-list changes go to
 * SkinManager. ACTION_PANDA theme broadcasts are applied only while the saved skin is the default
 * one. requestPandaTheme asks for that broadcast, and applyPandaTheme records the answer in
 * preferences.
 */
package com.daltedex.smartdialer.attached;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SkinStatusReceiver extends BroadcastReceiver {
    private static boolean askThemeSent = false;
    private String externalAvailableAction;
    private String externalUnavailableAction;
    private boolean actionsResolved = false;

    /**
     * Reads the two external-applications action names by reflection. Where they are missing the
     * fields stay null, equals(null) is false, and only the media actions match. The resolved flag
     * is set even on failure, so reflection runs once per receiver instance.
     */
    private void resolveExternalActions() {
        if (!actionsResolved) {
            Field available = null;
            Field unavailable = null;
            try {
                available = Intent.class.getField("ACTION_EXTERNAL_APPLICATIONS_AVAILABLE");
                unavailable = Intent.class.getField("ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE");
            } catch (SecurityException e) {
            } catch (NoSuchFieldException e) {
            }
            if (available != null) {
                try {
                    Intent intent = new Intent();
                    externalAvailableAction = (String) available.get(intent);
                    externalUnavailableAction = (String) unavailable.get(intent);
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                }
            }
            actionsResolved = true;
        }
    }

    /**
     * Shared by all receiver instances and read by NotifySkinListenersTask on the handler thread.
     */
    static ArrayList<ToggleListener> listeners = new ArrayList<ToggleListener>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing runs unless the native library loads, and the receiver stops if AppContext2
        // still has no context after init.
        if (TEngine.LoadSoFile()) {
            AppContext2.init(context.getApplicationContext());

            String action = intent.getAction();
            if (!actionsResolved) {
                resolveExternalActions();
            }

            if (AppContext2.getContext() == null) {
                return;
            }

            if (action != null) {
                // The saved "skin" preference, or the app's own package by default, is reapplied
                // after the rescan so the skin matches the storage now reachable.
                if (action.equals(Intent.ACTION_MEDIA_EJECT) || action.equals(externalUnavailableAction)) {
                    StorageUtil.storageEjected = true;
                    if (PluginManager.isInitialized()) {
                        PluginManager.getInstance().notifyListeners(0);
                    }
                    SkinInfoHandler.refreshPackages();
                    SkinManager.getInstance().setSkin(
                            PrefUtil.getKeyString("skin", "com.daltedex.smartdialer"),
                            false);
                    notifyListeners(false);
                } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(externalAvailableAction)) {
                    StorageUtil.storageEjected = false;
                    if (PluginManager.isInitialized()) {
                        PluginManager.getInstance().notifyListeners(0);
                    }
                    SkinInfoHandler.refreshPackages();
                    SkinManager.getInstance().setSkin(
                            PrefUtil.getKeyString("skin", "com.daltedex.smartdialer"),
                            false);

                    PrefUtil.setKey("need_reload_dialpad_skin", true);
                    notifyListeners(true);
                } else if (action.equals("com.daltedex.smartdialer.websearch.SKIN_SET")) {
                    intent.getStringExtra("skin_identifier");
                    intent.getStringExtra("skin_package");
                    // Records only that a web search skin change happened.
                    PrefUtil.setKey("websearch_skin_changed", true);
                } else if (action.equals(SkinInfoHandler.ACTION_SKINLISTCHANGED)) {
                    SkinManager.getInstance().onPluginReady();
                } else if (action.equals("com.daltedex.smartdialer.websearch.SKIN_REMOVED")) {
                    intent.getStringExtra("skin_package");
                } else if (action.equals(SkinInfoHandler.ACTION_PANDA)) {
                    // only apply theme info when default theme is on
                    String defaultTheme = PrefUtil.getKeyString("skin", "com.daltedex.smartdialer");
                    // Theme broadcasts count only while the saved skin equals the app package,
                    // compared case-insensitively.
                    if ("com.daltedex.smartdialer".equalsIgnoreCase(defaultTheme)) {
                        String pkg = intent.getStringExtra("packageName");
                        // Accepted when the broadcast names no package or names this app.
                        if (pkg == null
                                || pkg != null
                                && pkg.equalsIgnoreCase(context.getApplicationInfo()
                                .packageName)) {
                            // A refresh flag set by an earlier applyPandaTheme makes this
                            // broadcast reload skin colors and switch to the default skin before
                            // the new theme is applied.
                            if (PrefUtil.getKeyBoolean("skin_panda_refresh_flag", false)) {
                                SkinColorResolver.getInstance().reset();
                                SkinColorResolver.getInstance().load();
                                SkinManager.getInstance().switchToDefaultSkin();
                            }
                            applyPandaTheme(intent);
                        }
                    } else {
                        // With a non-default skin, panda mode is turned off and the last theme
                        // reset to "0", so a later broadcast with a real theme id counts as a
                        // change.
                        if (SkinManager.getInstance().isPandaEnabled()) {
                            SkinManager.getInstance().setPandaEnabled(false);
                            PrefUtil.setKey("skin_panda_last_theme", "0");
                        }
                    }
                }
            }
        }
    }

    public static void removeListener(ToggleListener listener) {
        listeners.remove(listener);
    }

    /**
     * Posts to the AppContext2 handler so listeners run there rather than inside onReceive.
     */
    private void notifyListeners(boolean mount) {
        AppContext2.getInstance().getHandler().post(new NotifySkinListenersTask(this, mount));
    }

    /**
     * FLAG_INCLUDE_STOPPED_PACKAGES lets apps in the stopped state receive the request too.
     */
    public static void requestPandaTheme(Context ctx) {
        askThemeSent = true;

        Intent askThemeIntent = new Intent(SkinInfoHandler.ACITON_PANDA_ASK);
        askThemeIntent.putExtra("packageName", "com.daltedex.smartdialer");
        askThemeIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        ctx.sendBroadcast(askThemeIntent);
    }

    /**
     * Does nothing when themeid is missing or equals the last applied theme, ignoring case. Theme
     * "0" turns panda mode off and clears the path. Any other id turns it on with the path
     * skinPath + "widget/com.daltedex.smartdialer", so "themes/blue/" gives
     * "themes/blue/widget/com.daltedex.smartdialer".
     */
    private static void applyPandaTheme(Intent intent) {
        final String themeId = intent.getStringExtra("themeid");
        String skinPath = intent.getStringExtra("skinPath");

        final String lastTheme = PrefUtil.getKeyString("skin_panda_last_theme", "0");
        if (themeId != null && !themeId.equalsIgnoreCase(lastTheme)) {
            if (themeId.equalsIgnoreCase("0")) {
                SkinManager.getInstance().setPandaEnabled(false);
                PrefUtil.setKey("skin_panda_path", "");
            } else {
                final String pandaSkin = skinPath + "widget" + "/" + "com.daltedex.smartdialer";
                SkinManager.getInstance().setPandaEnabled(true);
                PrefUtil.setKey("skin_panda_path", pandaSkin);
            }

            DebugLog.logError("91skin", "change91Skin has refresh by setskin = "
                    + PrefUtil.getKeyBoolean("skin_panda_has_refresh_by_setskin", false));
            // Unless setSkin already refreshed, the refresh flag is set for onReceive to act on at
            // the next accepted broadcast. The has-refresh marker is then cleared and the theme id
            // saved so repeats are ignored.
            if (!PrefUtil.getKeyBoolean("skin_panda_has_refresh_by_setskin", false)) {
                PrefUtil.setKey("skin_panda_refresh_flag", true);
            }
            PrefUtil.setKey("skin_panda_has_refresh_by_setskin", false);
            PrefUtil.setKey("skin_panda_last_theme", themeId);
        }
    }
}
