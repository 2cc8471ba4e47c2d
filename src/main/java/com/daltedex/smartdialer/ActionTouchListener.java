/*
 * Touch listener that closes the host screen's context menu on any touch, then returns false so
 * the touched view still gets the event.
 */
package com.daltedex.smartdialer;

import android.view.MotionEvent;
import android.view.View;

class ActionTouchListener implements View.OnTouchListener {
	final DialerSlideScreen host;

	ActionTouchListener(DialerSlideScreen screen) {
		host = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        host.dismissContextMenu();
        return false;
    }
}
