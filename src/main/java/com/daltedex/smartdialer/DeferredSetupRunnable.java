/*
 * Runnable that closes the screen's pull-ahead guide when it runs, so the dismissal can be posted
 * for later.
 */
package com.daltedex.smartdialer;

class DeferredSetupRunnable implements Runnable
{
    final DialerSlideScreen screen;

    DeferredSetupRunnable(final DialerSlideScreen dialerSlideScreen) {
        this.screen = dialerSlideScreen;
    }

    @Override
    public void run() {
        this.screen.dismissPullAheadGuide();
    }
}
