/*
 * Sets a typeface and text on a TextView in one call; the overload first finds the TextView by id
 * under a parent. A null view or parent makes either call a no-op, and so does an id that finds
 * nothing.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class TextViewUtil {
    public static void setTextWithTypeface(TextView textView, Typeface typeface, String text) {
        if (textView != null) {
            textView.setTypeface(typeface);
            textView.setText(text);
        }
    }

    public static void setTextWithTypeface(View parent, int target, Typeface typeface, String text) {
        if (parent != null) {
            TextView textView;
            textView = (TextView) parent.findViewById(target);
            setTextWithTypeface(textView, typeface, text);
        }
    }
}
