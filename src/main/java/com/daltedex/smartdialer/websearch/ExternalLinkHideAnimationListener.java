/*
 * Animation listener that sets the activity's progress bar to GONE when the animation it is
 * attached to ends, so the bar no longer takes layout space; start and repeat events are ignored.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;
import android.view.animation.Animation;

class ExternalLinkHideAnimationListener implements Animation.AnimationListener {
    final ExternalLinkWebViewActivity activity;

    ExternalLinkHideAnimationListener(ExternalLinkWebViewActivity outer) {
        this.activity = outer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
