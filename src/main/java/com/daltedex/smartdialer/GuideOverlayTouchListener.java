/*
 * Touch listener on the guide overlay: any touch event removes the overlay and marks the guide
 * hidden.
 */
package com.daltedex.smartdialer;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

class GuideOverlayTouchListener implements View.OnTouchListener {
	final DialerSlideScreen host;
    final WindowManager windowManager;
    final WindowManagerLayout overlayLayout;

	GuideOverlayTouchListener(DialerSlideScreen screen, WindowManager wm, WindowManagerLayout wml) {
		host = screen;
		windowManager = wm;
		overlayLayout = wml;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            windowManager.removeView(overlayLayout);
            GuideManager.getInstance().setGuideVisible(false);
        } catch (Exception e) {
        }
        // Returning true consumes every touch, even when removal threw and the overlay stays, so
        // the event does not reach views below it.
        return true;
    }
}
