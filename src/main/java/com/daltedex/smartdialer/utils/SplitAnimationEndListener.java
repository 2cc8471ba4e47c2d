/*
 * Restores the host runnable's layout through ActivitySplitAnimationUtil.reset when the animation
 * ends or is cancelled. Start and repeat events are ignored.
 */
package com.daltedex.smartdialer.utils;

import android.animation.Animator;

class SplitAnimationEndListener implements Animator.AnimatorListener {
    final SplitAnimationRunnable host;

    SplitAnimationEndListener(SplitAnimationRunnable host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ActivitySplitAnimationUtil.reset(host.layout);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancelling also resets, so the layout is restored however the animation stops.
        ActivitySplitAnimationUtil.reset(host.layout);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
