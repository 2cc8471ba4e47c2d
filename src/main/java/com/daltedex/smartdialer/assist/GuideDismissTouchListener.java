/*
 * Closes a guide overlay on any touch event. It marks the guide invisible via the GuideManager
 * singleton and removes the layout from the window manager, ignoring any exception from either
 * call.
 */
package com.daltedex.smartdialer.assist;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

class GuideDismissTouchListener implements View.OnTouchListener{
	final GuideManager guideManager;
	final WindowManager windowManager;
	final WindowManagerLayout layout;
	
	GuideDismissTouchListener(GuideManager guideManager,
			WindowManager windowManager, WindowManagerLayout layout) {
		super();
		this.guideManager = guideManager;
		this.windowManager = windowManager;
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			GuideManager.getInstance().setGuideVisible(false);
			windowManager.removeView(layout);
		} catch (Exception e) {
		}
		// Returning false leaves the touch unconsumed for the view's other handling.
		return false;
	}
}
