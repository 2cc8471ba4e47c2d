package com.daltedex.smartdialer.touchlife.util;

import android.os.Build;

/**
 * Which vendor system the phone runs, where the pages must allow for it.
 */
public class RomUtil {

    /** Meizu's Flyme, known by its build display name or by the maker. */
    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        return (display != null && display.toLowerCase().contains("flyme"))
                || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
