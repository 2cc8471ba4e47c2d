/*
 * Runnable that resets the screen's call log through resetCalllog when it runs, so the reset can
 * be posted for later.
 */
package com.daltedex.smartdialer;

class DeferredDestroyRunnable implements Runnable
{
	final DialerSlideScreen screen;
	
	DeferredDestroyRunnable(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	@Override
	public void run()
	{
		this.screen.resetCalllog();
	}
}
