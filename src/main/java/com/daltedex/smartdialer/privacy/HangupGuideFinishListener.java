/*
 * Attached to the hangup animation's final fade-out. When that fade ends, it finishes the guide
 * activity, reached through the runnable's guide field. Start, cancel and repeat do nothing.
 */
package com.daltedex.smartdialer.privacy;

import android.animation.Animator;

class HangupGuideFinishListener implements Animator.AnimatorListener {

    final HangupAnimationRunnable animation;

    HangupGuideFinishListener(HangupAnimationRunnable animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.animation.guide.finish();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
