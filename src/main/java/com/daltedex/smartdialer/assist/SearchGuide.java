package com.daltedex.smartdialer.assist;

import android.content.Context;

/**
 * Shows the keyboard search guide for contacts or for merchants.
 */
public class SearchGuide {

    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_MERCHANT = 1;

    /** The guide shown above the dial keyboard, the only place it is shown. */
    public static final int MODE_KEYBOARD = 0;

    public static void show(Context context, int keyboardHeight, String source, int type, int mode,
            KeyboardSearchGuide.GuideDismissListener dismissListener) {
        if (type == TYPE_MERCHANT) {
            KeyboardSearchGuide.showSearchGuide(context, keyboardHeight, source, KeyboardSearchGuide.MERCHANT_GUIDE_LINES,
                    KeyboardSearchGuide.MERCHANT_SPAN_RANGES, dismissListener);
        } else {
            KeyboardSearchGuide.showSearchGuide(context, keyboardHeight, source, KeyboardSearchGuide.CONTACT_GUIDE_LINES,
                    KeyboardSearchGuide.LINE_SPAN_RANGES, dismissListener);
        }
    }
}
