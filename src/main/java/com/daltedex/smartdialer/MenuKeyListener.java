package com.daltedex.smartdialer;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener
{
	final DialerSlideScreen screen;
	
	MenuKeyListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	@Override
	public boolean onKey(final View view, final int n, final KeyEvent keyEvent)
	{
		boolean b;
		// Consumes only the down action of the menu key, and only while the popup menu
		// is showing. Every other key passes through.
		if (n == KeyEvent.KEYCODE_MENU && this.screen.popupMenuHelper != null && this.screen.popupMenuHelper.isShowing()
				&& keyEvent.getAction() == KeyEvent.ACTION_DOWN)
		{
			this.screen.popupMenuHelper.dismiss();
			b = true;
		}
		else
		{
			b = false;
		}
		return b;
	}
}
