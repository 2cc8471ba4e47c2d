package com.daltedex.smartdialer;

import android.os.Build;

import com.daltedex.smartdialer.attached.SkinManager;

import java.util.Locale;

/**
 * While the default skin is in use, the skin made for the phone's maker is downloaded (over
 * Wi-Fi, once per skin) so that it can be offered.
 */
public class SkinStrategy {
    public static void decideAutoDownloadManufactureSkin() {
        if (SkinManager.getInstance().isDefaultSkin()) {
            SkinManager.getInstance().downloadSpSkin(Build.MANUFACTURER.toLowerCase(Locale.US));
        }
    }
}
