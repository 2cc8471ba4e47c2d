/*
 * Asks the home launcher, by broadcast, to add a desktop shortcut that fires the given intent,
 * using the name and icon from ShortcutInfo. An empty name aborts silently, and a missing icon
 * aborts with an error toast; in either case nothing is sent.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.common.R;

public class ShortcutUtil {
    public static class ShortcutInfo {
        public String name;
        public String iconPath;
        /**
         * -1 means no icon resource; the constructor sets it so that an unset info falls through
         * to the error toast.
         */
        public int iconResId;

        public ShortcutInfo() {
            name = null;
            iconPath = null;
            iconResId = -1;
        }
    }

    public static void addShortcut(Context context, Class<?> cls, Intent call, ShortcutInfo shortcutInfo) {
        String name = shortcutInfo.name;
        if (TextUtils.isEmpty(name))
            return;
        Intent shortcut = new Intent(INSTALL_SHORTCUT_ACTION);
        // Asks the launcher not to add a second shortcut with the same name.
        shortcut.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // A file path wins over a resource id; if the file cannot be decoded, decodeFile gives
        // null and the shortcut carries no bitmap.
        if (shortcutInfo.iconPath != null) {
            Bitmap icon = BitmapFactory.decodeFile(shortcutInfo.iconPath);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        } else if (shortcutInfo.iconResId != -1) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, shortcutInfo.iconResId));
        } else {
            Toast.makeText(context, R.string.shortcut_add_to_desktop_msg_error_icon, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent launch = new Intent(ACTION_MAIN);
        launch.setClass(context, cls);
        launch.addCategory(CATEGORY_LAUNCHER);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, call);
        context.sendBroadcast(shortcut);
    }

    static final String INSTALL_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
    static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
    static final String ACTION_MAIN = "android.intent.action.MAIN";
    static final String CATEGORY_LAUNCHER = "android.intent.category.LAUNCHER";
}
