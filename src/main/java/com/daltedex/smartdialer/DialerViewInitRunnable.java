package com.daltedex.smartdialer;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Builds the dialer's content after getView returned its empty root: the content layout, the
 * key pad over it and the model listeners. The empty-search list and its actions are built and
 * added by CursorLoadRunnable on the first search that finds nothing.
 */
class DialerViewInitRunnable implements Runnable {
    final DialerSlideScreen screen;
    final LinearLayout layout;

    DialerViewInitRunnable(DialerSlideScreen screen, LinearLayout layout) {
        this.screen = screen;
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.setOrientation(LinearLayout.VERTICAL);
        screen.rootLayout.addView(layout, 0, new RelativeLayout.LayoutParams(-1, -1));
        screen.initKeyboard();
        screen.registerListeners();
    }
}
