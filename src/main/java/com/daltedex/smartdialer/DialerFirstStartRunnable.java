package com.daltedex.smartdialer;

/**
 * Runs once the dialer has first started: loads the call log, which replaces the loading view.
 */
class DialerFirstStartRunnable implements Runnable {
    final DialerSlideScreen screen;

    DialerFirstStartRunnable(DialerSlideScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.loadCalllog(true);
    }
}
