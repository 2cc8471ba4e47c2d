/*
 * Posted 800 ms after the animation ends. It sets the activity's animationView to GONE, reaching
 * it through the listener's owner.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

class HideViewRunnable implements Runnable {
    private final HideAfterAnimationListener owner;

    HideViewRunnable(HideAfterAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.animationView.setVisibility(View.GONE);
    }
}
