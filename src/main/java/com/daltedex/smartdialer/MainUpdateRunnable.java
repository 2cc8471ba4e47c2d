package com.daltedex.smartdialer;

class MainUpdateRunnable implements Runnable {
    final DialerSlideScreen host;
	MainUpdateRunnable(DialerSlideScreen screen) {
		host = screen;
    }

    @Override
    public void run() {
        // Runnable wrapper, so refreshCallBarAndKeyboard can be posted to run later.
        host.refreshCallBarAndKeyboard();
    }
}
