package com.daltedex.smartdialer;

/**
 * Takes the gesture result hint away after its time, with the gesture and its mode.
 */
class GestureHintHideRunnable implements Runnable {
    final DialerSlideScreen screen;

    GestureHintHideRunnable(DialerSlideScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.hideGestureHint(true, true);
    }
}
