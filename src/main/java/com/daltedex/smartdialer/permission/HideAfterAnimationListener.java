/*
 * When an animation on Miui8BackgroundPermissionAnimationActivity ends, it posts a
 * HideViewRunnable to animationView, which hides that view 800 ms later. Start and repeat events
 * are ignored.
 */
package com.daltedex.smartdialer.permission;

import android.view.animation.Animation;

class HideAfterAnimationListener implements Animation.AnimationListener {
    /**
     * Package-visible so HideViewRunnable can reach the activity through it.
     */
    final Miui8BackgroundPermissionAnimationActivity owner;

    HideAfterAnimationListener(Miui8BackgroundPermissionAnimationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.animationView.postDelayed(new HideViewRunnable(this), 800);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Do nothing
    }
}
