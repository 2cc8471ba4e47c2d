package com.daltedex.smartdialer;

/**
 * On the window's first focus: lays out the call bar and key pad once the sizes are known.
 */
class DialerFirstFocusRunnable implements Runnable {
    final DialerSlideScreen screen;

    DialerFirstFocusRunnable(DialerSlideScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.firstSlideIn = false;
        screen.refreshCallBarAndKeyboard();
    }
}
