package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

/**
 * The section bar of the pickers: the bar of {@link QuickAlphabeticBarWithFavorite} together
 * with the floating view that shows the touched section, which init() puts on the window and
 * release() takes off again.
 */
public class QuickAlphabeticBar extends QuickAlphabeticBarWithFavorite {

    public QuickAlphabeticBar(Context context) {
        super(context);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds the floating section view to the window; it stays hidden until a touch. */
    public void init() {
        showPositionView();
    }

    /** Takes the floating section view off the window; call before the screen goes away. */
    public void release() {
        View view = positionView;
        if (view != null && view.getParent() != null) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(view);
        }
    }

    /** Redraws the bar, for example after the list's sections changed. */
    public void refresh() {
        invalidate();
    }
}
