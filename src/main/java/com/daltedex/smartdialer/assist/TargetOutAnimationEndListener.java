package com.daltedex.smartdialer.assist;

import android.view.animation.Animation;

/**
 * The system dialer's icon is shown: this app's icon fades in over it.
 */
class TargetOutAnimationEndListener implements Animation.AnimationListener {

    final TakeOverGuideActivity activity;

    TargetOutAnimationEndListener(TakeOverGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!activity.isFinishing()) {
            activity.fadeInTargetIn();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
