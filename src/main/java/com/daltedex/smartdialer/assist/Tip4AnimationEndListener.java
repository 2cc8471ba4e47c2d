package com.daltedex.smartdialer.assist;

import android.view.animation.Animation;

/**
 * The last tip has shone: the system dialer's icon fades in.
 */
class Tip4AnimationEndListener implements Animation.AnimationListener {

    final TakeOverGuideActivity activity;

    Tip4AnimationEndListener(TakeOverGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!activity.isFinishing()) {
            activity.fadeInTargetOut();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
