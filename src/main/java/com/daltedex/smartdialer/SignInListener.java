/*
 * When the feeds switcher finishes a switch, shows the sign-in button, but only if
 * DateTextFormatter.isNewDay returns true for the "slidedialer_sign_in" key.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.widget.FeedsSwitcherView;

class SignInListener implements FeedsSwitcherView.OnFeedsSwitchListener
{
	final DialerSlideScreen screen;
	
	SignInListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	@Override
	public void onFeedsSwitchFinished()
	{
		if (DateTextFormatter.isNewDay("slidedialer_sign_in"))
		{
			this.screen.showSignInButton();
		}
	}
}
