/*
 * Click handler that closes the pull-ahead guide and then scrolls the screen to the top.
 * DialpadClickListener runs the same two steps for the pull-ahead area.
 */
package com.daltedex.smartdialer;

import android.view.View;

class HideAndShowClickListener implements View.OnClickListener
{
	final DialerSlideScreen screen;
	
	HideAndShowClickListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	public void onClick(final View view)
	{
		this.screen.dismissPullAheadGuide();
		this.screen.scrollToTop();
	}
}
