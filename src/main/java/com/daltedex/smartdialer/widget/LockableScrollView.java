/*
 * ScrollView whose scrolling can be switched off. While locked, it intercepts every touch so
 * children get none, and it rejects the initial down event. It also calls a listener whenever a
 * scroll change leaves the view at the very top.
 */
package com.daltedex.smartdialer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {
	
	private boolean scrollingEnabled = true;
	private PullScrollLayout.ScrollToTopListener scrollToTopListener;


	public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockableScrollView(Context context) {
		super(context);
	}
	
	public void setScrollToTopListener(PullScrollLayout.ScrollToTopListener scrollToTopListener) {
		this.scrollToTopListener = scrollToTopListener;
	}
	
	@Override
	public void onScrollChanged (int l, int t, int oldl, int oldt) {
		if(this.getScrollY() == 0) 
			{
				if(scrollToTopListener != null) {
					scrollToTopListener.onScrollToTop();
				}
			}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Stays false when the superclass throws, so the event counts as not handled.
		boolean result = false; 
		switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	      // if we can scroll pass the event to the superclass
	      if (scrollingEnabled) {
	          try{
	         result = super.onTouchEvent(ev);}
	          catch (Exception e) {
	        	  e.printStackTrace();
	          }
	        break;
	      }
	      // only continue to handle the touch event if scrolling enabled
	      result = scrollingEnabled;
	      break;
	    // Moves and releases always go to the superclass, even while locked.
	    default: 
	          try{
		         result = super.onTouchEvent(ev);}
		          catch (Exception e) {
		        	  e.printStackTrace();
		          }
	        break;
		}
		return result;
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    // Don't do anything with intercepted touch events if
	    // we are not scrolling
	    if (!scrollingEnabled) {
	      // Returning true keeps all touches away from child views while locked.
	      return true;
	    } else {
	      return super.onInterceptTouchEvent(ev);
	    }
	}
	
	public void setScrollingEnabled(boolean enabled) {
		this.scrollingEnabled = enabled;
	}

}
