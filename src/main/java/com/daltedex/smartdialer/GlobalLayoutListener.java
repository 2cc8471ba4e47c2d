package com.daltedex.smartdialer;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final DialerSlideScreen screen;
	
	GlobalLayoutListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	/**
	 * Clears the screen's initialized flag on the next layout pass after it is set. Later passes do nothing.
	 */
	public void onGlobalLayout()
	{
		if (this.screen.initialized)
		{
			this.screen.initialized = false;
		}
	}
}
