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
        host.loadCalllog(true);
    }
}
