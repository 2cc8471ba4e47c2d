/*
 * Runnable that refreshes the screen's call bar and keyboard through refreshCallBarAndKeyboard
 * when it runs, so the refresh can be posted.
 */
package com.daltedex.smartdialer;

class RefreshRunnable implements Runnable
{
	final DialerSlideScreen screen;
	
	RefreshRunnable(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	public void run()
	{
		this.screen.refreshCallBarAndKeyboard();
	}
}
