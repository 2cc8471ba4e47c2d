/*
 * Touch listener that watches for horizontal flings on a view and clears the number input when it
 * finds one. Every event goes to a GestureDetector and false is returned, so the view still
 * handles the touch itself. A fling clears the input when it travels more than 40 dp sideways and
 * no more than 120 dp vertically, with both limits scaled by screen density.
 */
package com.daltedex.smartdialer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class DialpadTouchListener implements View.OnTouchListener
{
	final DialerSlideScreen screen;
	final float density;
	GestureDetector gestureDetector;
	
	DialpadTouchListener(final DialerSlideScreen dialerSlideScreen, final float density)
	{
		this.screen = dialerSlideScreen;
		this.density = density;
		this.gestureDetector = new GestureDetector(new FlingGestureListener());
	}
	
	public boolean onTouch(final View view, final MotionEvent motionEvent)
	{
		this.gestureDetector.onTouchEvent(motionEvent);
		return false;
	}
	
	class FlingGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		private final int horizontalSlop;
		private final int verticalLimit;
		
		FlingGestureListener()
		{
			// Converts dp to pixels once, at construction. With density 2.0, horizontalSlop is 80
			// px and verticalLimit is 240 px.
			this.horizontalSlop = (int)(40.0f * DialpadTouchListener.this.density);
			this.verticalLimit = (int)(120.0f * DialpadTouchListener.this.density);
		}
		
		public boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent2, float n, final float n2)
		{
			boolean onFling;
			// A fling with more vertical travel than verticalLimit returns false and leaves the
			// input alone. Only the distance between the two events is checked; the velocities n
			// and n2 are not.
			if (Math.abs(motionEvent.getY() - motionEvent2.getY()) > this.verticalLimit)
			{
				onFling = false;
			}
			else
			{
				if (Math.abs(motionEvent.getX() - motionEvent2.getX()) > this.horizontalSlop)
				{
					DialpadTouchListener.this.screen.numberInput.getText().clear();
				}
				onFling = super.onFling(motionEvent, motionEvent2, n, n2);
			}
			return onFling;
		}
	}
}
