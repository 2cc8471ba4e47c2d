/*
 * Key listener for a guide overlay added through the window manager: a Back press removes the
 * overlay and marks the guide hidden, and other keys are returned unhandled.
 */
package com.daltedex.smartdialer;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

class GuideOverlayKeyListener implements View.OnKeyListener {
	final DialerSlideScreen host;
    final WindowManager windowManager;
    final WindowManagerLayout overlayLayout;

	GuideOverlayKeyListener(DialerSlideScreen screen, WindowManager wm, WindowManagerLayout wml) {
		host = screen;
		windowManager = wm;
		overlayLayout = wml;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only ACTION_DOWN acts, so one press removes the overlay once; the matching up event
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                windowManager.removeView(overlayLayout);
                GuideManager.getInstance().setGuideVisible(false);
            } catch (Exception e) {
            }
            handled = true;
        }
        return handled;
    }
}
