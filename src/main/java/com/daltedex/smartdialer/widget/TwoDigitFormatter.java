package com.daltedex.smartdialer.widget;

import java.util.Locale;

/**
 * Utility class used to efficiently format integers to a formatted
 * string using two digits (for example 01, 02, ... 09, 10, 11).
 */
final class TwoDigitFormatter implements NumberPicker.Formatter {
    /**
     * Builder, formatter and args are reused on every call, so one instance must not be used by
     * several threads at once.
     */
    final StringBuilder builder = new StringBuilder();

    final java.util.Formatter formatter = new java.util.Formatter(builder, Locale.US);

    final Object[] args = new Object[1];

    @Override
    public String format(int value) {
        args[0] = value;
        // Clearing the builder first drops the previous result. 7 becomes "07"; 123 stays "123",
        // since %02d sets only a minimum width.
        builder.delete(0, builder.length());
        formatter.format("%02d", args);
        return formatter.toString();
    }
}
