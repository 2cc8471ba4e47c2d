/*
 * Click handler that takes the given layout off the WindowManager. Unlike BackKeyListener, it
 * leaves GuideManager untouched. Any exception from removeView, such as when the layout is already
 * detached, is caught and dropped.
 */
package com.daltedex.smartdialer;

import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

class RemoveViewClickListener implements View.OnClickListener
{
	final DialerSlideScreen screen;
	final WindowManagerLayout layout;
	final WindowManager windowManager;
	
	RemoveViewClickListener(final DialerSlideScreen dialerSlideScreen, final WindowManager windowManager, final WindowManagerLayout layout)
	{
		this.screen = dialerSlideScreen;
		this.windowManager = windowManager;
		this.layout = layout;
	}
	
	public void onClick(final View view)
	{
		try
		{
			this.windowManager.removeView(this.layout);
		}
		catch (Exception ex)
		{
		}
	}
}
