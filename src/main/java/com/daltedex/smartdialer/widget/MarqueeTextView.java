package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single line text that scrolls as a marquee whether or not it has focus: a TextView runs its
 * marquee only while focused, so this one always reports focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
