package com.daltedex.smartdialer;

/**
 * Five seconds after the first resume: the in-app messages that later resumes check at once.
 */
class DialerGuideRunnable implements Runnable {
    final DialerSlideScreen screen;

    DialerGuideRunnable(DialerSlideScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (!screen.getActivity().isFinishing()) {
            screen.checkInAppMessages();
        }
    }
}
