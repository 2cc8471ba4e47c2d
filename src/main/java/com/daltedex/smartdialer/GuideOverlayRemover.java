/*
 * Runnable form of the guide overlay removal, for posting to run later: it removes the overlay
 * view from the window manager, then marks the guide hidden.
 */
package com.daltedex.smartdialer;

import android.view.WindowManager;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

class GuideOverlayRemover implements Runnable {
	final DialerSlideScreen host;
    final WindowManager windowManager;
    final WindowManagerLayout overlayLayout;

	GuideOverlayRemover(DialerSlideScreen screen, WindowManager wm, WindowManagerLayout wml) {
		host = screen;
		windowManager = wm;
		overlayLayout = wml;
    }

    @Override
    public void run() {
        try {
            windowManager.removeView(overlayLayout);
            GuideManager.getInstance().setGuideVisible(false);
        } catch (Exception e) {
        }
    }
}
