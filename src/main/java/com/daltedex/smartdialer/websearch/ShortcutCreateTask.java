package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.ShortcutUtil;

/**
 * Fetches a shortcut's icon into the banner cache, then puts the shortcut on the home screen the
 * way the controller does when the icon is already there (dialog, shortcut counter).
 */
class ShortcutCreateTask extends AsyncTask<Void, Void, Boolean> {
    final WebSearchController controller;
    final String iconUrl;
    final String cachePath;
    final Context context;
    final Class<?> cls;
    final Intent intent;
    final ShortcutUtil.ShortcutInfo info;
    final boolean showShortcutDialog;
    final boolean showDialog;
    final String uniqueType;

    ShortcutCreateTask(WebSearchController controller, String iconUrl, String cachePath, Context context, Class<?> cls,
                       Intent intent, ShortcutUtil.ShortcutInfo info, boolean showShortcutDialog, boolean showDialog,
                       String uniqueType) {
        this.controller = controller;
        this.iconUrl = iconUrl;
        this.cachePath = cachePath;
        this.context = context;
        this.cls = cls;
        this.intent = intent;
        this.info = info;
        this.showShortcutDialog = showShortcutDialog;
        this.showDialog = showDialog;
        this.uniqueType = uniqueType;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return ImageUtil.downloadImage(iconUrl, cachePath);
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        if (!downloaded) {
            // without its icon the shortcut falls back to the app's own
            info.iconPath = null;
        }
        ShortcutUtil.addShortcut(context, cls, intent, info);
        controller.showShortcutDialog = showShortcutDialog;
        controller.shortcutName = info.name;
        if (!showShortcutDialog && showDialog) {
            controller.showConfirmDialog(controller.shortcutName, controller.shortcutType);
        }
        int count = PrefUtil.getKeyInt(uniqueType, 0) + 1;
        if (count < 10) {
            PrefUtil.setKey(uniqueType, count);
        }
    }
}
