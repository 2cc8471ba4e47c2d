/*
 * Supplies a placeholder object for a list position; this implementation always returns null.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;

public class PlaceholderProvider {
    public Object createPlaceholder(Context context, int position) {
        return null;
    }
}
