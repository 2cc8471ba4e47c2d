/*
 * Scroller that ignores any requested duration and runs every startScroll over its own fixed 600
 * ms, so each scroll it drives takes the same time.
 */
package com.daltedex.smartdialer.websearch.scroll;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

	private int duration = 600;

	public FixedDurationScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
	    super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
	    super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
