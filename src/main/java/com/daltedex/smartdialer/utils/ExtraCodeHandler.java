/*
 * Last check in the dial code chain; it claims no code.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;

public class ExtraCodeHandler {
    public static boolean isExtraCodeHandled(Context context, String dialCode) {
        return false;
    }
}
