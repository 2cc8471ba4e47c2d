/*
 * Long-press handler that emits SkinLoader event 7 and empties the screen's number input. It
 * returns true, so the long press is consumed and no click follows it.
 */
package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.utils.SkinLoader;

class ClearInputLongClickListener implements View.OnLongClickListener
{
	final DialerSlideScreen screen;
	
	ClearInputLongClickListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	public boolean onLongClick(final View view)
	{
		SkinLoader.notifyEvent(false, 7);
		this.screen.numberInput.getText().clear();
		return true;
	}
}
