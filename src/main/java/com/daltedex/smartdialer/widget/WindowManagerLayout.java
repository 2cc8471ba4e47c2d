/*
 * Linear layout that hands back-key events to the listener stored by its own setOnKeyListener and
 * consumes them. Other keys, and back with no listener set, go through normal dispatch.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class WindowManagerLayout extends LinearLayout
{
	View.OnKeyListener keyListener = null;
	
	public WindowManagerLayout(Context context)
	{
		super(context);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyListener != null)
		{
			// Both the down and up events of the back key reach the listener, and its return value
			// is ignored.
			keyListener.onKey(this, KeyEvent.KEYCODE_BACK, event);
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void setOnKeyListener(View.OnKeyListener listener)
	{
	    keyListener = listener;
	}
}
