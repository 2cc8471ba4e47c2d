package com.daltedex.smartdialer;

import android.view.View;

/**
 * A tap on the pull-ahead guide's animation ends the guide.
 */
class PullAheadFlipperClickListener implements View.OnClickListener {
    final DialerSlideScreen screen;

    PullAheadFlipperClickListener(DialerSlideScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.dismissPullAheadGuide();
    }
}
