/*
 * Wraps a keypad show animation. Tab 1 is disabled when the animation starts. When it ends, any
 * context menu is dismissed, tab 1 is enabled again, and the keyboard toggle button, if present,
 * is re-enabled.
 */
package com.daltedex.smartdialer;

import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener
{
	final DialerSlideScreen screen;
	
	ShowAnimationListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	public void onAnimationEnd(final Animation animation)
	{
		// The context menu is dismissed only after the animation has ended, before the controls
		// are enabled again.
		this.screen.dismissContextMenu();
		this.screen.tabView.setTabEnabled(1, true);
		if (this.screen.keyboardToggleButton != null)
		{
			this.screen.keyboardToggleButton.setEnabled(true);
		}
	}
	
	public void onAnimationRepeat(final Animation animation)
	{
	}
	
	public void onAnimationStart(final Animation animation)
	{
		this.screen.tabView.setTabEnabled(1, false);
	}
}
