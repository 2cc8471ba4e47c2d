/*
 * Closes a guide overlay when Back is pressed. On the key-down event it marks the guide invisible
 * through the GuideManager singleton and removes the layout from the window manager. Any exception
 * from either step is swallowed.
 */
package com.daltedex.smartdialer.assist;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

class GuideBackKeyListener implements View.OnKeyListener{
	final GuideManager guideManager;
	final WindowManager windowManager;
	final WindowManagerLayout layout;

	GuideBackKeyListener(GuideManager guideManager, WindowManager windowManager, WindowManagerLayout layout) {
		super();
		this.guideManager = guideManager;
		this.windowManager = windowManager;
		this.layout = layout;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the Back key-down is consumed; every other key and the Back key-up pass through
			// untouched.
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
