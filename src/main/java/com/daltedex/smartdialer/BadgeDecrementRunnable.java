package com.daltedex.smartdialer;

import android.view.View;

/**
 * Subtracts delta from the unread count; nothing changes while the badge view is null.
 */
class BadgeDecrementRunnable implements Runnable {
    final DialerSlideScreen.PublicNumberMessageListener owner;
    final int delta;

    BadgeDecrementRunnable(DialerSlideScreen.PublicNumberMessageListener owner, int delta) {
        this.owner = owner;
        this.delta = delta;
    }

    @Override
    public void run() {
        if (owner.screen.fuwuhaoPointView != null) {
            owner.screen.unreadServiceCount -= delta;
            // Only exactly 0 hides the badge; any other result, e.g. 5 minus 2 giving 3, is shown
            // as text.
            if (owner.screen.unreadServiceCount == 0) {
                owner.screen.fuwuhaoPointView.setVisibility(View.GONE);
            } else {
                owner.screen.fuwuhaoPointView.setVisibility(View.VISIBLE);
                owner.screen.fuwuhaoPointView.setText(String.valueOf(owner.screen.unreadServiceCount));
            }
        }
    }
}
