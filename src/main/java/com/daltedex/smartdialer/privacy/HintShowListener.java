package com.daltedex.smartdialer.privacy;

import android.animation.Animator;
import android.view.View;

/**
 * Shows the hint as its fade-in starts.
 */
class HintShowListener implements Animator.AnimatorListener {

    final HangupAnimationRunnable animation;
    final View hintView;

    HintShowListener(HangupAnimationRunnable animation, View hintView) {
        this.animation = animation;
        this.hintView = hintView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        hintView.setVisibility(View.VISIBLE);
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
