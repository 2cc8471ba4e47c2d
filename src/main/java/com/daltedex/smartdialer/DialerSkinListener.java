package com.daltedex.smartdialer;

import com.daltedex.smartdialer.attached.ToggleListener;

/**
 * When the storage that holds the dial pad's background image comes back, the image is loaded
 * onto the key pad again.
 */
class DialerSkinListener implements ToggleListener {
    final DialerSlideScreen screen;

    DialerSkinListener(DialerSlideScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onStateChanged(boolean mounted) {
        if (mounted && screen.keyBoard != null) {
            screen.dialpadSkinTask = (DialerSlideScreen.DialpadSkinTask) screen.new DialpadSkinTask().execute(new Void[0]);
        }
    }
}
