/*
 * Key listener for an overlay layout added through a WindowManager. A back-key down takes the
 * overlay off the window, tells GuideManager the guide is not visible, and consumes the event.
 * Other keys, and the back key's up action, return false so normal handling goes on.
 */
package com.daltedex.smartdialer;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

class BackKeyListener implements View.OnKeyListener
{
	final DialerSlideScreen screen;
	final WindowManagerLayout layout;
	final WindowManager windowManager;
	
	BackKeyListener(final DialerSlideScreen dialerSlideScreen, final WindowManager windowManager, final WindowManagerLayout layout)
	{
		this.screen = dialerSlideScreen;
		this.windowManager = windowManager;
		this.layout = layout;
	}
	
	public boolean onKey(final View view, final int n, final KeyEvent keyEvent)
	{
		boolean b;
		// Consumes the down action of the back key by removing the overlay, then marks
		// the guide hidden.
		if (n == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Both calls share one try. If removeView throws, for example because the layout is no
			// longer attached, setGuideVisible is skipped. The exception is dropped and true is
			// still returned.
			try
			{
				this.windowManager.removeView(this.layout);
				GuideManager.getInstance().setGuideVisible(false);
			}
			catch (Exception ex)
			{
			}
			b = true;
		}
		else
		{
			b = false;
		}
		return b;
	}
}
