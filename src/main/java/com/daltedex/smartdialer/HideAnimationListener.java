/*
 * Ends a keypad hide animation. When the animation ends, the keyboard panel is set to GONE, and
 * tab 1 and the keyboard toggle button are enabled again. Unlike ShowAnimationListener, it does
 * not disable tab 1 when the animation starts.
 */
package com.daltedex.smartdialer;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener
{
	final DialerSlideScreen screen;
	
	HideAnimationListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	public void onAnimationEnd(final Animation animation)
	{
		this.screen.keyboardPanel.setVisibility(View.GONE);
		this.screen.tabView.setTabEnabled(1, true);
		// The toggle button can be null; then only the tab is re-enabled.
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
	}
}
