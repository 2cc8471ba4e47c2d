package com.daltedex.smartdialer.assist.slideframework;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps every touch it is given, so touches on its empty parts (the drawer's,
 * the web page's background) do not fall through to the views behind it.
 */
public class CustomFrameLayout extends FrameLayout {

    public CustomFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
