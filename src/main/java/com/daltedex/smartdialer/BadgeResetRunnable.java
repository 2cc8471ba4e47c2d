package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.publicnumber.manager.RedPointManager;

/**
 * Overwrites the unread count with value unless the badge is frozen or the view is null. In that
 * case count and view stay unchanged.
 */
class BadgeResetRunnable implements Runnable {
    final DialerSlideScreen.PublicNumberMessageListener owner;
    final int value;

    BadgeResetRunnable(DialerSlideScreen.PublicNumberMessageListener owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        if (owner.screen.fuwuhaoPointView != null && !RedPointManager.getInstance().isBadgeFrozen()) {
            owner.screen.unreadServiceCount = value;
            // A value of 0 hides the badge; any other value is shown as text.
            if (owner.screen.unreadServiceCount == 0) {
                owner.screen.fuwuhaoPointView.setVisibility(View.GONE);
            } else {
                owner.screen.fuwuhaoPointView.setVisibility(View.VISIBLE);
                owner.screen.fuwuhaoPointView.setText(String.valueOf(owner.screen.unreadServiceCount));
            }
        }
    }
}
