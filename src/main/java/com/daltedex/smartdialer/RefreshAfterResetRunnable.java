/*
 * Rebuilds the keyboard, refreshes the call bar, clears the call log dirty flag and then reloads
 * the call log with true, in that order.
 */
package com.daltedex.smartdialer;

class RefreshAfterResetRunnable implements Runnable {
	final DialerSlideScreen host;

	RefreshAfterResetRunnable(DialerSlideScreen screen) {
		host = screen;
    }

    @Override
    public void run() {
        host.initKeyboard();
        host.refreshCallBarAndKeyboard();
        host.calllogDirty = false;
        host.loadCalllog(true);
    }
}
