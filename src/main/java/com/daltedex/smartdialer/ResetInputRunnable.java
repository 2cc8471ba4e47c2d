package com.daltedex.smartdialer;

import android.text.TextUtils;

/**
 * Returns the screen to idle: filter reset, list at the top, pending input dropped, number field
 * emptied.
 */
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
		this.screen.calllogTypeFilter.reset();
		if (this.screen.calllogList != null)
		{
			this.screen.calllogList.setSelection(0);
		}
		if (!TextUtils.isEmpty(this.screen.pendingInput))
		{
			this.screen.pendingInput = null;
		}
		// The field may be null, and it is cleared only when it holds text.
		if (this.screen.phoneNumberInput != null && this.screen.phoneNumberInput.getText().length() > 0)
		{
			this.screen.phoneNumberInput.getText().clear();
		}
	}
}
