/*
 * When the keyboard search guide is dismissed, this asks the host screen to show the keyboard
 * again, passing false as the second argument.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.assist.KeyboardSearchGuide;

class ActivityRefreshCallback implements KeyboardSearchGuide.GuideDismissListener {
	final DialerSlideScreen host;

	ActivityRefreshCallback(DialerSlideScreen screen) {
		host = screen;
    }

    @Override
    public void onDismiss() {
        host.setKeyboardVisible(true, false);
    }
}
