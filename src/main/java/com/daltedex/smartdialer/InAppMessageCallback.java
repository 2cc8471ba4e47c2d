/*
 * Action listener for in-app message views. When the action fires, it clears the toolbar message
 * through InAppMessageManager, then invalidates the screen's invisible layout.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.inappmessage.InAppMessageManager;
import com.daltedex.smartdialer.inappmessage.InAppMessageViews;

class InAppMessageCallback implements InAppMessageViews.ActionListener
{
	final DialerSlideScreen screen;
	
	InAppMessageCallback(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	@Override
	public void onAction()
	{
		InAppMessageManager.getInstance().clearToolbar();
		this.screen.setInvisibleLayoutInvalidate();
	}
}
