package com.daltedex.smartdialer.attached;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads resources for the skin code: bitmaps of this app, and the texts of a skin package's
 * descriptor, which are either plain or "@string/name" references into that package.
 */
public class ResourceUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public static void release() {
        context = null;
    }

    public static Bitmap decodeBitmap(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    public static String getLocalizedString(Resources res, String packageName, String value) {
        if (value != null && value.startsWith("@string/")) {
            int id = res.getIdentifier(value.substring("@string/".length()), "string", packageName);
            if (id != 0) {
                return res.getString(id);
            }
        }
        return value;
    }
}
