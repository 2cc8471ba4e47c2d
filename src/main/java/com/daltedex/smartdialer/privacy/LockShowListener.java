package com.daltedex.smartdialer.privacy;

import android.animation.Animator;
import android.view.View;

/**
 * Shows the lock as its animation starts; the light oval, faded out by then, is hidden.
 */
class LockShowListener implements Animator.AnimatorListener {

    final HangupAnimationRunnable animation;
    final View lockView;
    final View lightOvalView;

    LockShowListener(HangupAnimationRunnable animation, View lockView, View lightOvalView) {
        this.animation = animation;
        this.lockView = lockView;
        this.lightOvalView = lightOvalView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        lockView.setVisibility(View.VISIBLE);
        lightOvalView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
