/*
 * Closes a guide overlay when Back is pressed. On the key-down event it hides the guide via the
 * GuideManager singleton and removes the layout from the window manager, ignoring any exception
 * from either step.
 */
package com.daltedex.smartdialer.assist;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

class GuideDismissKeyListener implements View.OnKeyListener{
	final GuideManager guideManager;
	final WindowManager windowManager;
	final WindowManagerLayout layout;
	
	GuideDismissKeyListener(GuideManager guideManager, WindowManager windowManager, WindowManagerLayout layout) {
		super();
		this.guideManager = guideManager;
		this.windowManager = windowManager;
		this.layout = layout;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK &&event.getAction() == KeyEvent.ACTION_DOWN) {
			// Returning true consumes only the Back key-down; every other key event is left to the
			// view.
			ret = true;
			try {
				GuideManager.getInstance().setGuideVisible(false);
				windowManager.removeView(layout);
			} catch (Exception e) {
			}
		}
		return ret;
	}

}
