package com.daltedex.smartdialer.assist;

import android.view.View;
import android.view.animation.Animation;

/**
 * This app's icon stands in for the system dialer: the guide closes a moment later.
 */
class TargetInAnimationEndListener implements Animation.AnimationListener {

    private static final long CLOSE_DELAY = 1500;

    final TakeOverGuideActivity activity;
    final View targetIn;

    TargetInAnimationEndListener(TakeOverGuideActivity activity, View targetIn) {
        this.activity = activity;
        this.targetIn = targetIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        targetIn.postDelayed(new Runnable() {
            public void run() {
                activity.finish();
            }
        }, CLOSE_DELAY);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
