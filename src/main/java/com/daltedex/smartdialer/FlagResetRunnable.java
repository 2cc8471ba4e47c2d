/*
 * Posted task that refreshes the call bar and keyboard first, then clears the host's call log
 * dirty flag.
 */
package com.daltedex.smartdialer;

class FlagResetRunnable implements Runnable {
	final DialerSlideScreen host;

	FlagResetRunnable(DialerSlideScreen screen) {
		host = screen;
    }

    @Override
    public void run() {
        host.refreshCallBarAndKeyboard();
        host.calllogDirty = false;
    }
}
