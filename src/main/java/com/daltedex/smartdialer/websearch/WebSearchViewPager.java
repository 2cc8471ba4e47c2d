/*
 * A ViewPager with swiping off until setSwipeEnabled(true) is called. While swiping is disabled it
 * neither intercepts nor handles touch events, so its children receive them.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WebSearchViewPager extends ViewPager {
	
	private boolean swipeEnabled = false;

	public WebSearchViewPager(Context context) {
		super(context);
	}

	public WebSearchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The && short-circuits, so while swiping is off the pager's drag handling never sees the
		// event.
		return swipeEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		return super.canScroll(v, checkV, dx, x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipeEnabled && super.onTouchEvent(ev);
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}
	
}
