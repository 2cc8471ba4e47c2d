package com.daltedex.smartdialer;

/**
 * A second after the number input closed and the function bar is back: the third tab, which the
 * input disabled, takes touches again.
 */
class FuncbarShowRunnable implements Runnable {
    final DialerSlideScreen screen;

    FuncbarShowRunnable(DialerSlideScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (screen.tabView != null) {
            screen.tabView.setTabEnabled(2, true);
        }
    }
}
