/*
 * Maps the integer keys 1 to 4 to icon typefaces, so a message can name its icon font by number;
 * get() returns null for any other key.
 */
package com.daltedex.smartdialer.inappmessage;

import android.graphics.Typeface;
import android.util.SparseArray;

import com.daltedex.smartdialer.attached.IconFonts;

final class IconTypefaceMap extends SparseArray<Typeface>
{
    IconTypefaceMap() {
        put(1, IconFonts.TITLE_ICONS);
        put(2, IconFonts.APP_ICONS);
        put(3, IconFonts.ABOUT_ICONS);
        put(4, IconFonts.USER_ICONS);
    }
}
