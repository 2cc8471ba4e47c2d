/*
 * Returns the dialer to its starting state. It resets the call log filter, scrolls the list to its
 * first row when the list exists, drops any pending number, and clears the number input if it
 * holds text.
 */
package com.daltedex.smartdialer;

import android.text.TextUtils;

class ResetInputRunnable implements Runnable
{
	final DialerSlideScreen screen;
	
	ResetInputRunnable(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	@Override
	public void run()
	{
		this.screen.calllogFilter.reset();
		if (this.screen.callLogListView != null)
		{
			this.screen.callLogListView.setSelection(0);
		}
		if (!TextUtils.isEmpty(this.screen.pendingNumber))
		{
			this.screen.pendingNumber = null;
		}
		if (this.screen.numberInput != null && this.screen.numberInput.getText().length() > 0)
		{
			this.screen.numberInput.getText().clear();
		}
	}
}
