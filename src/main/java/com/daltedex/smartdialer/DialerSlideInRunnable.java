package com.daltedex.smartdialer;

/**
 * The first slide-in that came before the window had focus: lays out the call bar and key pad.
 */
class DialerSlideInRunnable implements Runnable {
    final DialerSlideScreen screen;

    DialerSlideInRunnable(DialerSlideScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (screen.firstSlideIn) {
            screen.firstSlideIn = false;
            screen.refreshCallBarAndKeyboard();
        }
    }
}
