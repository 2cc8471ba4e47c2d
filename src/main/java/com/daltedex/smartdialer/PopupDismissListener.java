package com.daltedex.smartdialer;

import android.widget.PopupWindow;

/**
 * Clears pullAheadGuideShowing whenever the popup closes, however it was dismissed.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener
{
	final DialerSlideScreen screen;
	
	PopupDismissListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	public void onDismiss()
	{
		this.screen.pullAheadGuideShowing = false;
	}
}
