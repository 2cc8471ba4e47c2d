/*
 * Listener on the call log shrink animation. When it starts, it shows the call log, light and oval
 * views that the runnable hid beforehand. When it ends, it hides the light again. Cancel and
 * repeat do nothing.
 */
package com.daltedex.smartdialer.privacy;

import android.animation.Animator;
import android.view.View;

class HangupAnimationListener implements Animator.AnimatorListener {

    final HangupAnimationRunnable animation;
    final View callLogView;
    final View lightView;
    final View lightOvalView;

    HangupAnimationListener(
            HangupAnimationRunnable animation
            , View callLogView
            , View lightView
            , View lightOvalView
    ) {
        this.animation = animation;
        this.callLogView = callLogView;
        this.lightView = lightView;
        this.lightOvalView = lightOvalView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        callLogView.setVisibility(View.VISIBLE);
        lightView.setVisibility(View.VISIBLE);
        lightOvalView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the light is hidden here; the call log and oval keep their visibility, and other
        // animators fade their alpha.
        lightView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
