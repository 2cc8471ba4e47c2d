package com.daltedex.smartdialer.voip.c2c;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Puts an icon-font glyph on a call action button: the button's icon view gets the font and the
 * text.
 */
public final class ActionButtonHelper {

    private ActionButtonHelper() {
    }

    public static void setIcon(View button, int iconId, Typeface typeface, String text) {
        if (button == null) {
            return;
        }
        TextView icon = (TextView) button.findViewById(iconId);
        if (icon == null) {
            return;
        }
        if (typeface != null) {
            icon.setTypeface(typeface);
        }
        icon.setText(text);
    }
}
