/*
 * Reloads the call log with the screen's current filter type whenever the call log changes, but
 * only while the number input is empty. While digits are typed, the list shown is left unchanged.
 */
package com.daltedex.smartdialer;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;

class CallLogChangeListener implements ModelCalllog.CalllogChangeListener
{
	final DialerSlideScreen screen;
	
	CallLogChangeListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	@Override
	public void onCalllogChanged()
	{
		if (TextUtils.isEmpty(this.screen.currentInput))
		{
			AppContext2.getInstance().getCalllog().queryCalllogs(this.screen.calllogFilter.type, this.screen.calllogLoadCallback);
		}
	}
}
